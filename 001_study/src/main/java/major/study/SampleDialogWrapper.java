/*
 * Builds a dialog that reports a mutation detection result. It shows an HTML message naming the
 * current mutant, a colour legend, and a scrolling grid with one tile per mutant from
 * CurrentMutantService's mapping. Each tile is coloured by the mutant's status and can carry one
 * marker icon. The static showMutationDetectionResults overloads all end in the five-argument
 * version, which builds the dialog, sizes it and shows it. The constructor stores its arguments
 * before init(), because DialogWrapper.init() builds the content through createCenterPanel, which
 * reads project and message.
 */
package major.study;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import major.study.services.CurrentMutantService;
import major.study.services.MutantTerminationTimer;
import major.study.services.ShellUtilsService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SampleDialogWrapper extends DialogWrapper {
    private Project project;
    private String message;
    CurrentMutantService.Status detectionStatus;
    SortedSet<Integer> mutantsDetectedLastTime;

    /**
     * JBColor takes the light-theme colour first and the dark-theme colour second, so plain text
     * is black in light themes and white in dark ones.
     */
    JBColor fontColor = new JBColor(Color.BLACK, Gray._255);


    /**
     * Text drawn on a coloured tile stays white in both themes, and the tile backgrounds below use
     * the same colour in both themes, so tiles look the same whatever theme is active.
     */
    JBColor fontColorWithBackground = new JBColor(Gray._255, Gray._255);
    JBColor undetectedBackground = new JBColor(new Color(51, 0, 111), new Color(51, 0, 111));
    JBColor detectedBackground = new JBColor(new Color(133, 117, 77), new Color(133, 117, 77));
    JBColor equivalentBackground = new JBColor(new Color(0, 119, 255), new Color(0, 119, 255));
    JBColor problematicBackground = new JBColor(new Color(249,0,0), new Color(249,0,0));
    JBColor timedoutBackground = new JBColor(new Color(249,220,0), new Color(249,220,0));

    public SampleDialogWrapper(Project project, CurrentMutantService.Status detectionStatus, String title, String message, SortedSet<Integer> mutantsDetectedLastTime) {
        // The true argument is DialogWrapper's canBeParent flag.
        super(true);
        setTitle(title);
        this.message = message;
        this.detectionStatus = detectionStatus;
        this.mutantsDetectedLastTime = mutantsDetectedLastTime;
        this.project = project;
        // init() must come last: it calls createCenterPanel, which would dereference a null
        // project if the fields were not set yet.
        init();
    }

    private JComponent generateLegend() {
        ShellUtilsService.majorLogger.info("Generating the legend");

        JPanel legendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
        // The 40-px title fills the whole 660-px width, so FlowLayout gives it its own row. The
        // entries are 325 px wide, so two fit per row (1+325+1+325+1 = 653). The seven entries
        // take four rows, about 146 px in total, which fits in 160.
        legendPanel.setPreferredSize(new Dimension(660, 160));

        JLabel title = new JLabel("Legend");
        title.setPreferredSize(new Dimension(660, 40));
        Font detectionFont = new Font(new JLabel().getFont().getName(), Font.BOLD, 18);
        title.setFont(detectionFont);
        title.setForeground(fontColor);

        legendPanel.add(title);
        legendPanel.add(createInnerLegendPanel("Undetected mutants", undetectedBackground, null));
        legendPanel.add(createInnerLegendPanel("Detected mutants", detectedBackground, null));
        legendPanel.add(createInnerLegendPanel("Equivalent mutants", equivalentBackground, null));
        legendPanel.add(createInnerLegendPanel("Problematic mutants", problematicBackground, null));
        // The last three entries reuse tile backgrounds together with the same icons that
        // createMutantEntry puts on tiles, so the legend matches the grid.
        legendPanel.add(createInnerLegendPanel("Skipped mutants", undetectedBackground, AllIcons.Icons.Ide.NextStepInverted));
        legendPanel.add(createInnerLegendPanel("Mutants not detected anymore", undetectedBackground, AllIcons.General.NotificationWarning));
        legendPanel.add(createInnerLegendPanel("Newly detected mutants", detectedBackground, AllIcons.Actions.IntentionBulb));

        return legendPanel;
    }

    private JComponent createInnerLegendPanel(String text, JBColor background, Icon icon) {
        ShellUtilsService.majorLogger.info("Generating legend entry");
        JPanel innerLegendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

        // With an icon the row is 2+25+2+280+2 = 311 px, which fits the 325-px entry. Without an
        // icon only the text label is added.
        if (icon != null){
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setPreferredSize(new Dimension(25, 25));
            innerLegendPanel.add(iconLabel);
        }
        innerLegendPanel.setPreferredSize(new Dimension(325, 25));
        innerLegendPanel.setBackground(background);

        // The font name comes from a fresh JLabel so the legend uses the look-and-feel's default
        // font at a fixed size.
        Font detectionFont = new Font(new JLabel().getFont().getName(), Font.PLAIN, 12);
        JLabel legendLabel = simpleLabel(text, detectionFont);
        legendLabel.setPreferredSize(new Dimension(280, 25));
        innerLegendPanel.add(legendLabel);
        return  innerLegendPanel;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        ShellUtilsService.majorLogger.info("Generating the center panel entry");
        JPanel dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 1));
        dialogPanel.setSize(new Dimension(690, 750));
        dialogPanel.setPreferredSize(new Dimension(690, 750));
        dialogPanel.setMinimumSize(new Dimension(690, 550));
        dialogPanel.setMaximumSize(new Dimension(690, 550));


        // When no current mutant is set, the caller's message is dropped and replaced with a fixed
        // notice.
        if (project.getService(CurrentMutantService.class).getCurrentMutant() != null) {
            message = "<html>" + "The current mutant: " + project.getService(CurrentMutantService.class).getCurrentMutant() +
                    "<br/>" + message +
                    "</html>";
        } else {
            message = "<html>There are no mutants left to detect</html>";
        }

        Font detectionFont = new Font(new JLabel().getFont().getName(), Font.PLAIN, 16);
        JLabel topLabel = simpleLabel(message, detectionFont);
        topLabel.setPreferredSize(new Dimension(675, 100));
        topLabel.setVerticalAlignment(SwingConstants.TOP);
        // simpleLabel sets white text for coloured tiles, so the top label switches to the
        // theme-dependent colour because it sits on the plain dialog background.
        topLabel.setForeground(fontColor);

        dialogPanel.add(topLabel);
        dialogPanel.add(generateLegend());

        // Tiles follow whatever order the mapping's values() returns, not mutant number.
        ArrayList<MutantTerminationTimer> mutants = new ArrayList<>(project.getService(CurrentMutantService.class).getMutantsMapping().values());
        JPanel mutantsComponent = new JPanel(new FlowLayout(FlowLayout.LEADING, 1, 1));
        // Assumes 11 tiles of 60 px plus 1-px gaps per row in the 685-px width, with 32 px per
        // row and a 1-px gap above each row and below the last. For example, 23 mutants need
        // ceil(23/11) = 3 rows, which is 100 px. With no mutants the height is 1.
        int panelSize = ((int) Math.ceil(mutants.size() / 11.0)) * 33 + 1;
        mutantsComponent.setSize(new Dimension(685, panelSize));
        mutantsComponent.setPreferredSize(new Dimension(685, panelSize));
        ShellUtilsService.majorLogger.info("Adding mutant info");
        for (MutantTerminationTimer mutant : mutants) {
            mutantsComponent.add(createMutantEntry(mutant));
        }
        // The viewport is 300 px high. Nine rows (9*33+1 = 298 px, up to 99 mutants) fit without
        // scrolling, and a tenth row needs 331 px, so it scrolls.
        JBScrollPane jScrollPane = new JBScrollPane(mutantsComponent);
        jScrollPane.setVerticalScrollBarPolicy(JBScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane.setSize(685, 300);
        jScrollPane.setPreferredSize(new Dimension(685, 300));
        dialogPanel.add(jScrollPane);
        return dialogPanel;
    }

    /**
     * A tile shows the mutant number and at most one icon. Skipped takes priority over newly
     * detected, which takes priority over no longer detected.
     */
    private Component createMutantEntry(MutantTerminationTimer mutant) {
        JPanel mutantPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        mutantPanel.setPreferredSize(new Dimension(60, 32));

        JLabel mutantName = new JLabel(String.valueOf(mutant.mutant));
        mutantName.setPreferredSize(new Dimension(30, 25));
        mutantName.setForeground(fontColorWithBackground);

        mutantPanel.add(mutantName);

        JLabel skipLabel = new JLabel(AllIcons.Icons.Ide.NextStepInverted);
        JLabel notDetectedAnymoreLabel = new JLabel(AllIcons.General.NotificationWarning);
        JLabel newlyDetectedLabel = new JLabel(AllIcons.Actions.IntentionBulb);
        if (mutant.status.equals(CurrentMutantService.Status.SKIPPED)) {
            skipLabel.setPreferredSize(new Dimension(25,25));
            skipLabel.setMaximumSize(new Dimension(25, 25));
            mutantPanel.add(skipLabel);
        } else if (mutant.newlyDetected) {
            newlyDetectedLabel.setPreferredSize(new Dimension(25,25));
            newlyDetectedLabel.setMaximumSize(new Dimension(25, 25));
            mutantPanel.add(newlyDetectedLabel);
        } else if (mutant.detectedNotAnyMore) {
            notDetectedAnymoreLabel.setPreferredSize(new Dimension(25, 25));
            notDetectedAnymoreLabel.setMaximumSize(new Dimension(25, 25));
            mutantPanel.add(notDetectedAnymoreLabel);
        }


        // The undetected colour is the default. Only DETECTED, EQUIVALENT, PROBLEMATIC and
        // TIMED_OUT override it, so SKIPPED and NOT_DETECTED keep the undetected background, as
        // the legend shows.
        mutantPanel.setBackground(undetectedBackground);
        switch (mutant.status) {
            case DETECTED -> mutantPanel.setBackground(detectedBackground);
            case EQUIVALENT -> mutantPanel.setBackground(equivalentBackground);
            case PROBLEMATIC -> mutantPanel.setBackground(problematicBackground);
            case TIMED_OUT -> mutantPanel.setBackground(timedoutBackground);
            default -> {
            }
        }
        return mutantPanel;
    }

    /**
     * Uses the always-white text colour, so it suits text placed on a coloured background.
     */
    private JLabel simpleLabel(String text, Font labelFont) {
        JLabel label = new JLabel(text);
        label.setFont(labelFont);
        label.setForeground(fontColorWithBackground);
        return label;
    }

    @Override
    protected Action @NotNull [] createActions() {
        Action helpAction = getHelpAction();
        // When the help action is still the DialogWrapper default and no help id is set, only OK
        // is shown. Otherwise OK, Cancel and Help are offered.
        return helpAction == myHelpAction && getHelpId() == null ?
                new Action[]{getOKAction()} : new Action[]{getOKAction(), getCancelAction(), helpAction};
    }


    public static void showMutationDetectionResults(Project project, CurrentMutantService.Status status, String title, String message) {
        // Callers without earlier detection data get an empty TreeSet.
        showMutationDetectionResults(project, status, title, message, new TreeSet<>());
    }

    public static void showMutationDetectionResults(Project project, boolean mutantDetected, String title, String message, SortedSet<Integer> mutantsDetectedLastTime) {
        // Maps the boolean onto the two plain statuses: true gives DETECTED and false gives
        // NOT_DETECTED.
        CurrentMutantService.Status status = mutantDetected ? CurrentMutantService.Status.DETECTED : CurrentMutantService.Status.NOT_DETECTED;
        showMutationDetectionResults(project, status, title, message, mutantsDetectedLastTime);
    }

    public static void showMutationDetectionResults(Project project, CurrentMutantService.Status status, String title, String message, SortedSet<Integer> mutantsDetectedLastTime) {
        SampleDialogWrapper sampleDialogWrapper = new SampleDialogWrapper(project, status, title, message, mutantsDetectedLastTime);
        // The size is set on the already-initialised dialog before it is shown.
        sampleDialogWrapper.setSize(680,400);
        sampleDialogWrapper.createCenterPanel();
        sampleDialogWrapper.show();
    }
}
