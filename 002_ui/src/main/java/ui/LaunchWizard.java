/*
 * Shows a start-up window whose three buttons each build a GalriZa modulariser and a GraphView
 * from a different input: hard-coded demo packages, a bundled JDOM SIL file, or a SIL file the
 * user picks. Every path runs in the same order: initialise the modulariser with the view, start
 * refinement on a background thread, attach a FileDocumentationSource (always for demo and JDOM,
 * on request for a custom file), then launch the view. The demo and JDOM paths close the wizard
 * first; the custom path keeps it open until the SIL file has loaded.
 */
package ui;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import ui.graphview.GraphView;

import vspace.InvalidSilException;

/**
 * Main driver of SUMO. Produces initial dialogue and launches SUMO subsystems.
 */
public class LaunchWizard extends javax.swing.JFrame {

    /**
     * Set by whichever start button is pressed; the refinement thread reads this field, so it is
     * assigned before that thread starts.
     */
    GalriZa m = null;
    /**
     * Passed to GalriZa as its ModularisationController and launched afterwards, so the
     * coordinator and the visible UI share this one object.
     */
    GraphView mv = null;

    /** Creates new form LaunchWizard */
    public LaunchWizard() {
        // A look and feel that cannot be set is reported on stdout and ignored, so the wizard
        // still opens with the default one. It is set before the components are built, so they
        // take it.
        try {
            //<editor-fold defaultstate="collapsed" desc=" MacOSX LAF hints "> 
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // These macOS properties are set only if setLookAndFeel did not throw, since any
            // exception jumps straight to the catch blocks.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name",
                    "SUMO");
            //</editor-fold>

        } catch (ClassNotFoundException e) {
            System.out.println("ClassNotFoundException: " + e.getMessage());
        } catch (InstantiationException e) {
            System.out.println("InstantiationException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            System.out.println("IllegalAccessException: " + e.getMessage());
        } catch (UnsupportedLookAndFeelException e) {
            System.out.println("UnsupportedLookAndFeelException: " + e.getMessage());
        }

        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds a label and three buttons; each button's listener forwards to one private handler
        // below, which runs on the event dispatch thread.
        btnLoadSIL = new javax.swing.JButton();
        btnDemo = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        btnDemo1 = new javax.swing.JButton();

        // Closing the wizard window ends the whole application, not just this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SUMO");

        btnLoadSIL.setText("Start with custom SIL file");
        btnLoadSIL.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoadSILActionPerformed(evt);
            }
        });

        btnDemo.setText("Start demo with dummy data (module1, module2, module3)");
        btnDemo.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDemoActionPerformed(evt);
            }
        });

        // The HTML markup lets the label wrap its text and bold the first line.
        jLabel1.setText("<html><b>Click a button below to start</b><br />You can use the SIL file in the data directory of the SUMO project or load your own SIL file.");

        btnDemo1.setText("Start with JDOM");
        btnDemo1.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDemo1ActionPerformed(evt);
            }
        });

        // All widgets share one column and are stretched to the full width of the frame.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(btnDemo1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnDemo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnLoadSIL, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically: label 133 px tall, a fixed 45 px gap, the two demo buttons at 54 px each, a
        // gap preferring 54 px that can grow, then the SIL button at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 133, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(45, 45, 45)
                .add(btnDemo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnDemo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 54, Short.MAX_VALUE)
                .add(btnLoadSIL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 54, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getAccessibleContext().setAccessibleName("SUMO");

        // Sizes the frame to the preferred sizes set above, since no explicit size is given.
        pack();
    }// </editor-fold>

    /**
     * Closes the wizard before building anything; the handler still runs to its end after dispose.
     */
    private void btnDemoActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();

        // build the packages from the test data
        String[] list = "module1.class1,module1.class2,module1.class3:module2.class1,module2.class2,module2.class3:module3.class1,module3.class2".split(":");
        // Splitting on ':' gives three packages and on ',' within each gives three, three and two
        // class names, eight classes in total.
        List<List<String>> classes = new ArrayList<List<String>>();

        for (String clazz : list) {
            // Each inner list comes from Arrays.asList, so it is fixed-size and adding or removing
            // elements would throw.
            classes.add(Arrays.asList(clazz.split(",")));
        }

        m = new GalriZa();
        mv = new GraphView();
        // Must come before the thread below starts, because startModularising uses the coordinator
        // built by this call.
        m.initialiseModulariser(classes, mv);

        // launch the refinement coordinator.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Refinement errors are only logged; the thread then ends while the UI stays open.
                try {
                    m.startModularising();
                } catch (Exception ex) {
                    Logger.getLogger(LaunchWizard.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }, "GalriZa Refinement Coordinator").start();

        // launch the UI
        mv.setInformationSource(new FileDocumentationSource("class_info/demo"));
        // The view launches while refinement is already running on the other thread.
        mv.launch();
    }

    /**
     * Steps run in order: pick a SIL file, load it, start refinement, optionally pick a
     * documentation folder, then close the wizard and launch the view.
     */
    private void btnLoadSILActionPerformed(java.awt.event.ActionEvent evt) {
        //<editor-fold defaultstate="collapsed" desc=" Choose a SIL file ">

        // choose the file
        FileDialog f = new FileDialog(this, "Select file to modularise", FileDialog.LOAD);
        // Accepts names ending in .sil in any letter case, so Model.SIL is shown too.
        f.setFilenameFilter(new FilenameFilter() {

            @Override
            public boolean accept(File file, String name) {
                return name.toLowerCase().endsWith(".sil");
            }
        });

        // FileDialog is modal, so this blocks until the user picks a file or cancels.
        f.setVisible(true);
        String filename = f.getFile();

        // if the user canceled, return
        if (filename == null) {
            return;
        } // else prepare the full filename
        else if (f.getDirectory() != null) {
            // Directory and name are concatenated as they are, with no separator added; without a
            // directory the bare name is resolved against the working directory.
            filename = f.getDirectory() + f.getFile();
        }

        Logger.getLogger(LaunchWizard.class.getName()).log(Level.INFO, "Loading SIL from {0}", filename);
        //</editor-fold>

        m = new GalriZa();
        // A new modulariser and view are made on each attempt, so objects from a failed load are
        // simply replaced next time.
        mv = new GraphView();
        try {
            // now use the SIL file to initialise the modulariser
            m.initialiseModulariser(filename, mv);
        } catch (FileNotFoundException | InvalidSilException ex) {
            Logger.getLogger(LaunchWizard.class.getName()).log(Level.SEVERE, null, ex);
            // The user stays in the wizard and can pick another file.
            JOptionPane.showMessageDialog(this, ex.toString());
            // Returning here skips starting refinement and launching the view.
            return;
        }


        // launch the refinement coordinator.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    m.startModularising();
                } catch (Exception ex) {
                    Logger.getLogger(LaunchWizard.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }, "GalriZa Refinement Coordinator").start();

        //<editor-fold defaultstate="collapsed" desc=" Choose a documentation source "> 
        if (JOptionPane.showConfirmDialog(this, "Choose a documentation source?", "Documentation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Stays null if the user cancels either chooser, and then no documentation source is
            // set on the view.
            File selectedFile = null;
            // load a directory (we'll assume it has the correct information inside

            if (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0) {
                // set the System properties so the OSX file dialog will let us select folders
                System.setProperty("apple.awt.fileDialogForDirectories", "true");

                // The dialog variable from the SIL choice is reused for the folder choice.
                f = new FileDialog(this, "Documentation Source", FileDialog.LOAD);

                f.setFilenameFilter(new FilenameFilter() {

                    @Override
                    public boolean accept(File file, String name) {
                        return file.isDirectory();
                    }
                });


                f.setVisible(true);
                // a cancelled dialog leaves no file selected
                if (f.getFile() != null) {
                    selectedFile = new File(f.getDirectory() + f.getFile());

                    Logger.getLogger(LaunchWizard.class.getName()).log(Level.INFO, "Using {0} for documentation", selectedFile.getAbsolutePath());
                }

                // Reset once the dialog has closed so later FileDialogs go back to picking files.
                System.setProperty("apple.awt.fileDialogForDirectories", "false");
            } else {
                // Off macOS a Swing chooser limited to directories is used; it returns
                // APPROVE_OPTION only when a folder is confirmed.
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                    selectedFile = fileChooser.getSelectedFile();

                    Logger.getLogger(LaunchWizard.class.getName()).log(Level.INFO, "Using {0} for documentation", selectedFile.getAbsolutePath());
                }
            }

            // set the documentation source
            if (selectedFile != null) {
                // This absolute path becomes the base that getInfoForClass joins with each class
                // name plus .html.
                mv.setInformationSource(new FileDocumentationSource(selectedFile.getAbsolutePath()));
            }
        }
        // </editor-fold> 

        // exit the wizard and display the main UI
        setVisible(false);
        // The wizard is closed only now, after every dialog that uses it as parent has been shown.
        dispose();

        // launch the UI
        mv.launch();
    }

    /**
     * Any failure here ends the process with status -1 instead of returning to the wizard, which
     * is already hidden.
     */
    private void btnDemo1ActionPerformed(java.awt.event.ActionEvent evt) {
        hide();
        dispose();
        // initialise everything
        try {
            // The relative path resolves against the working directory, so this works only when
            // the program starts from the folder holding class_info.
            File f = new File("class_info/jdom.sil");
            // canRead is false both when the file is missing and when it cannot be read.
            if (!f.canRead()) {
                JOptionPane.showMessageDialog(this, "<html><h3>Not in the root folder.</h3>Either:<ul><li>run from the root (move the JAR and run again)</li><li>or \"Start with custom SIL file\" and point to class_info/jdom.sil and class_info/jdom/ respectively.</li>");
                System.exit(-1);
            }
        } catch (Exception e) {
            // Any exception from the check, such as a SecurityException from canRead, also exits.
            System.exit(-1);
        }

        m = new GalriZa();
        mv = new GraphView();
        try {
            // now use the SIL file to initialise the modulariser
            m.initialiseModulariser("class_info/jdom.sil", mv);
        } catch (Exception ex) {
            Logger.getLogger(LaunchWizard.class.getName()).log(Level.SEVERE, null, ex);
            // The error is shown before exiting, since no wizard remains to return to.
            JOptionPane.showMessageDialog(this, ex.toString());
            System.exit(-1);
        }

        // launch the refinement coordinator.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    m.startModularising();
                } catch (Exception ex) {
                    Logger.getLogger(LaunchWizard.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }, "SUMO Refinement Coordinator").start();

        // launch the UI
        mv.setInformationSource(new FileDocumentationSource("class_info/jdom"));
        // The documentation folder is relative too and resolves against the working directory like
        // the SIL path.
        mv.launch();


    }

    /** Main */
    public static void main(String args[]) {
        // The frame and its components are built on the main thread; only setVisible is handed to
        // the event dispatch thread.
        final LaunchWizard lw = new LaunchWizard();
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                lw.setVisible(true);
            }
        });

    }
    // Variables declaration - do not modify
    private javax.swing.JButton btnDemo;
    /**
     * Starts the bundled JDOM run through btnDemo1ActionPerformed.
     */
    private javax.swing.JButton btnDemo1;
    private javax.swing.JButton btnLoadSIL;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration
}
