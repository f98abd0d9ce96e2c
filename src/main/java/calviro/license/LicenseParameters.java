package calviro.license;

/**************************************************************
 * An interface with all the kind of parameters the license dialog needs to
 * render itself
 * 
 * @see LicenseUI
 *************************************************************/
public interface LicenseParameters {
    /** returns the app name */
    public String getAppName();

    /** returns the app version name */
    public String getAppVersion();

    /** returns the image path for the app icon */
    public String getAppIconPath();

    /** returns the path, where the project's copyright text can be found */
    public String getCopyrightPath();

    /** returns the path where the OK icon can be found */
    public String getOKIconPath();

    /** returns the icon for clicking the website */
    public String getWebsiteIconPath();

    /** returns the html path for the license */
    public String getLicensePath();

    /** the projects homepage */
    public String getHomePage();
}
