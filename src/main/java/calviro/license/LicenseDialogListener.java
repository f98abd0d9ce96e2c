package calviro.license;

import calviro.util.MiscUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/******************************************************************
 * An implementation of a listener that listens to the license dialog's button
 * events
 * 
 * @see LicenseUI
 *****************************************************************/
class LicenseDialogListener implements ActionListener {

    private JDialog           dialog;

    private LicenseParameters parameters;

    /**
     * constructor
     * 
     * @param licenseDialog
     * @param parameters
     */
    public LicenseDialogListener(JDialog licenseDialog,
            LicenseParameters parameters) {
        this.dialog = licenseDialog;
        this.parameters = parameters;
    }

    /** reacts to button events */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // The command strings must match those set with setActionCommand in LicenseUI. "ok" only
        // hides the dialog, which ends the modal wait. Any other command is ignored.
        if (command.equals("ok")) {
            dialog.setVisible(false);
        } else if (command.equals("website")) {
            MiscUtils.openBrowser(parameters.getHomePage());
        }
    }

}
