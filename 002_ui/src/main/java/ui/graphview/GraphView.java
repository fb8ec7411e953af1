package ui.graphview;

import com.google.common.collect.Table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import prefuse.demos.aggregatedemo.AggregateDragControl;
import prefuse.visual.AggregateItem;

import galriza.Action;
import galriza.ModularisationController;
import galriza.ModularisationModel;
import galriza.RelationTriple;
import galriza.RelationType;

import ui.ClassInfoSource;
import ui.Mutex;
import ui.graphview.views.ClassInfoToolTip;
import ui.graphview.views.GraphPanel;
import ui.graphview.views.MiniMap;

/**
 * The main window of SUMO: a {@link GraphPanel} showing a {@link ModularisationModel}, with
 * Update and Undo buttons, a minimap, a class search field, a colour-blind palette switch and the
 * documentation of the class under the pointer.
 *
 * Each click on Update or Undo is queued and handed to the refinement coordinator's thread by
 * {@link #getAction()}, which blocks until there is one. Both buttons stay disabled from a click
 * until {@link #wakeup()}, and editing is off between {@link #suspend()} and wakeup.
 */
public class GraphView extends JFrame implements ModularisationController {

    private final ModularisationModel model = new ModularisationModel();

    /**
     * Guards actions; getAction waits on it until a click adds one.
     */
    private final Mutex mutex = new Mutex();
    private final LinkedList<Action> actions = new LinkedList<Action>();
    private volatile boolean undoPossible = false;

    GraphPanel graphPanel;
    MiniMap miniMap;
    ClassInfoToolTip toolTip;
    JButton btnUpdate;
    JButton btnUndo;
    JTextField txtSearch;
    JCheckBox chkColourBlind;
    private NodeSearch search;
    private ClassInfoHoverController hoverController = null;

    public GraphView() {
        super("SUMO");
        graphPanel = new GraphPanel();
        graphPanel.setModel(model);
        graphPanel.addControlListener(new NodeClickControl(model));
        graphPanel.addControlListener(new LockPopupMenuController(graphPanel.getVisualization(), this));
        graphPanel.addControlListener(new AggregateDragControl());
        search = new NodeSearch(model);
        initComponents();
    }

    private void initComponents() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        btnUpdate = new JButton("Update");
        btnUpdate.setToolTipText("Find the modularisation that the relations give");
        btnUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                queueAction(Action.RELATIONS);
            }
        });
        btnUndo = new JButton("Undo");
        btnUndo.setToolTipText("Return to the arrangement before the last Update");
        btnUndo.setEnabled(false);
        btnUndo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                queueAction(Action.UNDO);
            }
        });

        txtSearch = new JTextField(15);
        txtSearch.setToolTipText("Highlight the classes whose names contain this (a regular expression)");
        txtSearch.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                highlightMatches();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                highlightMatches();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                highlightMatches();
            }
        });

        chkColourBlind = new JCheckBox("Colour-blind palette");
        chkColourBlind.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                graphPanel.setUseColourBlindPalette(chkColourBlind.isSelected());
            }
        });

        JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolBar.add(btnUpdate);
        toolBar.add(btnUndo);
        toolBar.add(new JLabel("  Search:"));
        toolBar.add(txtSearch);
        toolBar.add(chkColourBlind);

        miniMap = new MiniMap();
        miniMap.setSource(graphPanel);
        miniMap.setColorAction(graphPanel.getAggregateColorAction());
        miniMap.setPreferredSize(new Dimension(300, 220));
        toolTip = new ClassInfoToolTip();
        toolTip.setPreferredSize(new Dimension(300, 480));

        JPanel side = new JPanel(new BorderLayout(0, 5));
        side.add(miniMap, BorderLayout.NORTH);
        side.add(toolTip, BorderLayout.CENTER);

        graphPanel.setPreferredSize(new Dimension(900, 700));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(graphPanel, BorderLayout.CENTER);
        getContentPane().add(side, BorderLayout.EAST);
        pack();
    }

    /**
     * Hands a click to the coordinator. Both buttons are off until wakeup, so each action is
     * handled before the next click.
     */
    private void queueAction(Action a) {
        btnUpdate.setEnabled(false);
        btnUndo.setEnabled(false);
        synchronized (mutex) {
            actions.add(a);
            mutex.notifyAll();
        }
    }

    /**
     * Highlights the classes whose names contain the search text; an empty or invalid text
     * highlights none.
     */
    private void highlightMatches() {
        String text = txtSearch.getText();
        Collection<String> matches = new LinkedList<String>();
        if (text.length() > 0) {
            try {
                matches = search.getMatchingNodes(".*" + text + ".*");
            } catch (PatternSyntaxException ex) {
                Logger.getLogger(GraphView.class.getName()).log(Level.FINE, "Invalid search {0}", text);
            }
        }
        graphPanel.setSelected(matches, true);
    }

    public ModularisationModel getModel() {
        return model;
    }

    /**
     * Fixes a module: YES between its members and LOCKNO between each member and every other
     * class, in one transaction, then the members are locked in the model.
     */
    public void lockGroup(Collection<String> classes) {
        model.startTransaction();
        for (String member : classes) {
            for (String other : model.getClasses()) {
                model.setRelation(member, other, classes.contains(other) ? RelationType.YES : RelationType.LOCKNO);
            }
        }
        model.stopTransaction("lockEdges");
        model.setLocked(classes, true);
    }

    public void setAggregateLocked(Collection<String> classes, boolean locked) {
        for (String c : classes) {
            AggregateItem aggregate = graphPanel.getAggregate(c);
            if (aggregate != null) {
                aggregate.setBoolean("locked", locked);
            }
        }
        graphPanel.getVisualization().run("color");
    }

    /**
     * Waits for the next click on Update or Undo and returns it.
     */
    @Override
    public Action getAction() {
        synchronized (mutex) {
            while (actions.isEmpty()) {
                try {
                    mutex.wait();
                } catch (InterruptedException ex) {
                    Logger.getLogger(GraphView.class.getName()).log(Level.WARNING, null, ex);
                }
            }
            return actions.removeFirst();
        }
    }

    /**
     * Turns editing off while the coordinator works.
     */
    @Override
    public void suspend() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                graphPanel.setEnabled(false);
            }
        });
    }

    /**
     * Turns editing and the buttons on again; Undo only if there is a level to undo.
     */
    @Override
    public void wakeup() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                graphPanel.setEnabled(true);
                btnUpdate.setEnabled(true);
                btnUndo.setEnabled(undoPossible);
            }
        });
    }

    /**
     * Takes effect at the next wakeup.
     */
    @Override
    public void setUndoPossible(boolean hasUndoLevel) {
        undoPossible = hasUndoLevel;
    }

    @Override
    public Table<String, String, RelationType> getRelations() {
        return model.getRelations();
    }

    @Override
    public void clearRelations() {
        model.clearRelations();
    }

    /**
     * A locked class keeps its lock only while the table still holds what lockGroup wrote for it,
     * YES or LOCKNO to every other class; otherwise it is unlocked, so an Undo past a lock undoes
     * it too.
     */
    @Override
    public void setRelations(Table<String, String, RelationType> entry) {
        model.setRelations(entry);
        List<String> unlocked = new LinkedList<String>();
        for (Map.Entry<String, Boolean> lock : model.getLocks().entrySet()) {
            if (!lock.getValue()) {
                continue;
            }
            for (String other : model.getClasses()) {
                RelationType type = entry.get(lock.getKey(), other);
                if (!other.equals(lock.getKey()) && type != RelationType.YES && type != RelationType.LOCKNO) {
                    unlocked.add(lock.getKey());
                    break;
                }
            }
        }
        if (!unlocked.isEmpty()) {
            model.setLocked(unlocked, false);
        }
    }

    @Override
    public void updateAssignments(List<List<String>> packages) {
        model.setPackages(packages);
    }

    @Override
    public void setPackages(List<List<String>> packages) {
        model.setPackages(packages);
    }

    @Override
    public void reportError(final String msg) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(GraphView.this, msg, "SUMO", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    @Override
    public void reportError(RelationTriple rt, String msg) {
        Logger.getLogger(GraphView.class.getName()).log(Level.INFO, "Error about {0}", rt);
        reportError(msg);
    }

    @Override
    public void launch() {
        setVisible(true);
        toFront();
    }

    /**
     * Shows the documentation of the class under the pointer beside the graph.
     */
    @Override
    public void setInformationSource(ClassInfoSource psi) {
        if (hoverController != null) {
            graphPanel.removeControlListener(hoverController);
        }
        hoverController = new ClassInfoHoverController(psi, toolTip);
        graphPanel.addControlListener(hoverController);
    }
}
