package calviro.license;

import calviro.util.MiscUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/*********************************************************
 * This class creates a JDialog showing the copyright and license text and a
 * link to the projects homepage
 ********************************************************/
public class LicenseUI {

	/**
	 * constructs the JDialog and returns it
	 * 
	 * @param parameters
	 *            the parameters needed to render the license dialog
	 * @param appFrame
	 *            the applications frame
	 */
	public static JDialog getLicenseDialog(LicenseParameters parameters, JFrame appFrame) {
		// The dialog is modal, so showing it blocks the caller until the OK button hides it.
		JDialog dialog = new JDialog(appFrame, parameters.getAppName() + " " + parameters.getAppVersion(), true);
		dialog.setIconImage(MiscUtils.loadImage(parameters.getAppIconPath(), 32, 32));

		dialog.setContentPane(buildLicensePane(parameters, new LicenseDialogListener(dialog, parameters)));

		return dialog;
	}

	/**
	 * Builds the internal panel which is displayed by the JDialog
	 */
	private static JPanel buildLicensePane(LicenseParameters parameters, LicenseDialogListener dialogListener) {
		// get the classloader
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		JPanel internalPanel = new JPanel();

		GridBagLayout gblInternal = new GridBagLayout();
		internalPanel.setLayout(gblInternal);

		// One constraints object is reused for every cell, so each field set for an earlier cell
		// carries over unless it is reset below.
		GridBagConstraints g = new GridBagConstraints();

		// first row
		g.gridx = 0;
		g.gridy = 0;
		g.weightx = 1;
		g.weighty = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.fill = GridBagConstraints.BOTH;
		g.insets = new Insets(5, 5, 5, 5);

		// first cell: the copyright text
		JTextPane geekDetails = new JTextPane();
		try {
			// If the resource is missing or unreadable, the exception is only printed and the pane
			// stays empty. The same holds for the license text below.
			geekDetails.setPage(cl.getResource(parameters.getCopyrightPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		geekDetails.setEditable(false);

		gblInternal.setConstraints(geekDetails, g);
		internalPanel.add(geekDetails);

		// second cell: the "go to website" button
		JButton gotoWebsite = new JButton(new ImageIcon(MiscUtils.loadImage(parameters.getWebsiteIconPath(), 256, 256)));
		gotoWebsite.setToolTipText("visit " + parameters.getHomePage());
		gotoWebsite.setActionCommand("website");
		g.gridx += 1;
		g.weightx = 0;
		gblInternal.setConstraints(gotoWebsite, g);
		internalPanel.add(gotoWebsite);

		// second row: the license
		JTextPane licensePane = new JTextPane();
		licensePane.setEditable(false);

		// also wrap the licensePane in a scroll pane
		JScrollPane licenseScroller = new JScrollPane();
		licenseScroller.getViewport().add(licensePane);
		try {
			licensePane.setPage(cl.getResource(parameters.getLicensePath()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		g.gridy += 1;
		g.gridx = 0;
		// The license spans both columns of the first row and takes all extra height through
		// weighty 1.
		g.gridwidth = 2;
		g.weighty = 1;
		g.weightx = 1;
		// With no horizontal scroll bar, the license text wraps to the dialog width.
		licenseScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		gblInternal.setConstraints(licenseScroller, g);
		internalPanel.add(licenseScroller);

		// third row: the OK button
		g.weighty = 0;
		JButton okBtn = new JButton(new ImageIcon(MiscUtils.loadImage(parameters.getOKIconPath(), 32, 32)));
		okBtn.setToolTipText("ok");
		okBtn.setActionCommand("ok");
		// NONE keeps the OK button at its preferred size in the first column. weighty was reset to
		// 0, so only the license row grows.
		g.fill = GridBagConstraints.NONE;
		g.gridx = 0;
		g.gridy += 1;
		gblInternal.setConstraints(okBtn, g);
		internalPanel.add(okBtn);

		// add the listeners
		gotoWebsite.addActionListener(dialogListener);
		okBtn.addActionListener(dialogListener);

		return internalPanel;
	}
}
