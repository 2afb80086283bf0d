/*
 * Handles the study's menu actions: the triggering action's displayed text is mapped to an
 * ActionEnum and dispatched to one handler. Starting the survey prepares ShellUtilsService,
 * CSVService and CurrentMutantService in that order, enables the other actions and opens the
 * original and mutant files. The other handlers act on the current mutant, which is read once per
 * invocation into the currentMutant field. Handlers that leave a mutant publish setUpNextMutant on
 * the CurrentMutantNotifier topic, and every confirmed handler except Show Diff appends a LogEntry
 * through CSVService. update() enables Start only while the other actions are disabled, based on
 * MajorActionService visibility.
 */
package major.study;

import com.intellij.icons.AllIcons;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.SortedSet;
import java.util.TreeSet;

import major.study.listeners.CurrentMutantListener;
import major.study.notifiers.CurrentMutantNotifier;
import major.study.services.CSVService;
import major.study.services.CurrentMutantService;
import major.study.services.MajorActionService;
import major.study.services.ShellUtilsService;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.jetbrains.annotations.NotNull;

public class MajorAction extends AnAction {
    /**
     * Reassigned from the event on every actionPerformed call and read by all handlers, so a
     * handler is only valid once that call has set it.
     */
    Project project;
    /**
     * Serves both as the prefix that identifies the Start action's text and as the action label of
     * the first CSV row.
     */
    String start = "Start";
    String completed = "Completed";
    /**
     * Captured before dispatch, so handlers that advance to the next mutant still log the mutant
     * the user acted on rather than the new one.
     */
    private Integer currentMutant;

    /**
     * translateActionTextToEnum produces these values; any text it cannot match becomes INVALID,
     * which falls through to the switch's default branch.
     */
    public enum ActionEnum {
        START,
        SKIP, DETECT, EQUIVALENT, FINISH, DIFF, PROBLEM, STATS, INVALID
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        project = e.getProject();
        String actionText = e.getPresentation().getText();
        ShellUtilsService.majorLogger.info("Action text: {}", actionText);
        ActionEnum action = translateActionTextToEnum(actionText);
        // START skips the listener lookup because no mutant has been loaded yet; -1 is used in its
        // place.
        currentMutant = (!action.equals(ActionEnum.START)) ? CurrentMutantListener.getCurrentMutant(project) : -1;

        switch (action) {
            case START -> {
                ShellUtilsService.majorLogger.info("requested startSurvey({})", e);
                try {
                    startSurvey();
                } catch (IOException ex) {
                    // actionPerformed cannot throw checked exceptions, so the IOException is
                    // rethrown unchecked.
                    throw new RuntimeException(ex);
                }
            }
            case DIFF -> {
                ShellUtilsService.majorLogger.info("requested showDiff({})", e);
                ShowDiff.showDiff(project, false);
            }
            case EQUIVALENT -> {
                ShellUtilsService.majorLogger.info("requested declareEquivalent()");
                declareEquivalent();
            }
            case PROBLEM -> {
                ShellUtilsService.majorLogger.info("requested reportProblem()");
                reportProblem();
            }
            case DETECT -> {
                ShellUtilsService.majorLogger.info("requested detectMutant({})", e);
                detectMutant();
            }
            case SKIP -> {
                ShellUtilsService.majorLogger.info("requested skipMutant({})", e);
                skipMutant();
            }
            case STATS -> {
                ShellUtilsService.majorLogger.info("requested showStats({})", e);
                showStats();
            }
            // INVALID and FINISH land here and only log an error; no state changes.
            default -> ShellUtilsService.majorLogger.error("Shouldn't have gotten here in the switch");
        }
    }

    /**
     * Opens the stats dialog and then logs a row against the mutant that was current when the
     * action fired.
     */
    private void showStats() {
        ShellUtilsService.majorLogger.info("Displaying the stats per user's request.");
        SampleDialogWrapper.showMutationDetectionResults(project, CurrentMutantService.Status.STATS, "Stats", "Here are the stats so far");
        logToCSV(new LogEntry(currentMutant, LocalDateTime.now(), "Show Stats", completed, "-"));
    }

    /**
     * The first matching prefix wins, so "Start Survey" yields START and text such as "Show Stats"
     * reaches its own check only after the earlier prefixes fail. Changing an action's displayed
     * text therefore changes which handler runs.
     */
    private ActionEnum translateActionTextToEnum(String actionText) {
        if (actionText.startsWith(start))
            return ActionEnum.START;
        if (actionText.startsWith("Show Diff"))
            return ActionEnum.DIFF;
        if (actionText.startsWith("Declare Equivalent"))
            return ActionEnum.EQUIVALENT;
        if (actionText.startsWith("Declare Problematic"))
            return ActionEnum.PROBLEM;
        if (actionText.startsWith("Run Tests"))
            return ActionEnum.DETECT;
        if (actionText.startsWith("Skip"))
            return ActionEnum.SKIP;
        if (actionText.startsWith("Show Stats"))
            return ActionEnum.STATS;
        return ActionEnum.INVALID;
    }

    /**
     * Asks for confirmation first. On Yes, the subscribers are notified to prepare for the skip
     * and then to set up the next mutant with the flag true; a dialog is shown, a SKIPPED row is
     * logged and the diff is shown again, in that order.
     */
    private void skipMutant() {
        String question = "Are you sure you would like to skip this mutant?";
        String title = "Skip Mutant";
        if (Messages.showOkCancelDialog(question, title, "Yes", "No", AllIcons.Vcs.Equal) == Messages.OK) {
            String message = "You skipped mutant " + CurrentMutantListener.getCurrentMutant(project) + " it will be presented to you again should you consider all other remaining mutants";
            ShellUtilsService.majorLogger.info(message);

            // syncPublisher calls the subscribers synchronously on this thread, so both
            // notifications have finished before the dialog is shown.
            CurrentMutantNotifier publisher = project.getMessageBus().syncPublisher(CurrentMutantNotifier.CURRENT_MUTANT_NOTIFIER_TOPIC);

            publisher.prepareForSkippingMutant(project);
            publisher.setUpNextMutant(project, true);

            SampleDialogWrapper.showMutationDetectionResults(project, CurrentMutantService.Status.SKIPPED, "Mutant Skipped", message);

            // Logs the skipped mutant held in currentMutant, not the mutant that setUpNextMutant
            // has just made current.
            logToCSV(new LogEntry(currentMutant, LocalDateTime.now(), CurrentMutantService.Status.SKIPPED.toString(), completed, "-"));
            ShowDiff.showDiff(project, true);

        } else {
            ShellUtilsService.majorLogger.info("The user changed their mind");
            // On No, the mutant state is left untouched and no CSV row is written.
            Messages.showInfoMessage("You may continue debugging the current mutant.", "Continue Debugging");
        }
    }

    /**
     * Depends on the project field, so it only works inside a handler that actionPerformed has
     * dispatched.
     */
    private void logToCSV(LogEntry le) {
        project.getService(CSVService.class).write(le);
    }



    /**
     * Static so other classes can post balloon notifications; the group id string has to match the
     * group registered for the plugin.
     */
    public static void notifyUser(String message, NotificationType notificationType, Project project) {
        NotificationGroupManager.getInstance().getNotificationGroup("Custom Notification Group")
                .createNotification(message, notificationType)
                .notify(project);
    }


    /**
     * Order matters: the filesystem and mutants are prepared first, then the CSV log is
     * initialised and its first row written. Actions are enabled next, then mutants are loaded and
     * the first one is set up, and the editors are opened last.
     */
    private void startSurvey() throws IOException {

        notifyUser("Computing live mutants.", NotificationType.INFORMATION, project);

        ShellUtilsService.majorLogger.info("Setting up services.");

        try {
            project.getService(ShellUtilsService.class).init(project);
            project.getService(ShellUtilsService.class).setupMutants();
        } catch (IOException e) {
            // Filesystem setup failures are rethrown unchecked with context, so callers see this
            // message instead of the bare IOException.
            throw new RuntimeException("Unable to prepare filesystem for survey.", e);
        }

        CSVService csvService = project.getService(CSVService.class);
        csvService.init(project);
        // The survey-start row uses mutant -1 and puts its description in the status column.
        csvService.write(new LogEntry(-1, LocalDateTime.now(), start, "Starting the survey.", "-"));
        project.getService(MajorActionService.class).enableActions();

        ShellUtilsService.majorLogger.info("Loading mutants");
        CurrentMutantService currentMutantService = project.getService(CurrentMutantService.class);
        currentMutantService.init(project);

        ShellUtilsService.majorLogger.info("Setting up the very first mutant");
        // The first mutant is set up with the flag false, unlike the handlers that leave a mutant,
        // which pass true.
        currentMutantService.setUpNextMutant(project, false);

        notifyUser("Computed live mutants.", NotificationType.INFORMATION, project);

        openMutantAndOriginal();
    }

    /**
     * Adds a file appender named "File" to the current Log4j configuration; the log file goes in
     * the project base directory and its name includes the current time. The appender is attached
     * at level ALL to a logger config named org.apache.logging.log4j, and the context is then
     * updated and re-initialised.
     */
    private void restartLogger(){
        ShellUtilsService.majorLogger.info("user.dir is {}", project.getBasePath());
        System.setProperty("log4j.saveDirectory", project.getBasePath() + "/");
        LoggerContext ctx = LoggerContext.getContext(false);
        Configuration config = ctx.getConfiguration();
        Layout layout = PatternLayout.newBuilder().withPattern("%d{HH:mm:ss.SSS} [%t] %-5level %logger{36} - %msg%n").build();


        // The string arguments are, in order: append, locking, appender name, immediate flush,
        // ignore exceptions, buffered IO and buffer size; a null filter, advertise "false" and a
        // null advertise URI follow.
        FileAppender appender =  FileAppender.createAppender(project.getBasePath() + "/in-class-" + LocalDateTime.now()+ ".log",
                "true","false","File", "true","true","true", "8192",
                layout, null, "false",null,config);
        appender.start();
        config.addAppender(appender);
        // The "File" reference must match the appender name given to createAppender.
        AppenderRef ref = AppenderRef.createAppenderRef("File", Level.valueOf("trace"), null);
        AppenderRef[] refs = new AppenderRef[] {ref};
        // Additivity is false, so events logged here do not also reach parent loggers; the "true"
        // argument turns on location info.
        LoggerConfig loggerConfig = LoggerConfig.createLogger(false, Level.ALL, "org.apache.logging.log4j",
                "true", refs, null, config, null );
        loggerConfig.addAppender(appender,Level.ALL, null);
        config.addLogger("org.apache.logging.log4j", loggerConfig);
        // updateLoggers pushes the changed configuration to loggers that already exist.
        ctx.updateLoggers();
        ctx.initialize();
        LogManager.getRootLogger().info("Restarting the loggers.");
    }

    /**
     * Opens the original first and the mutant second, both with focus requested, so the mutant
     * editor is the one left focused.
     */
    private void openMutantAndOriginal() {
        ShellUtilsService shellService = project.getService(ShellUtilsService.class);
        FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project,
                shellService.getVfs(ShellUtilsService.MutantOrOriginal.ORIGINAL)), true);
        FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project,
                shellService.getVfs(ShellUtilsService.MutantOrOriginal.MUTANT)), true);
    }

    /**
     * Saves every open document before running the tests so they use the user's latest edits.
     * Tests run in FILTERED mode. Subscribers always receive this run's detected set, but the next
     * mutant is set up only when the goal mutant was detected. The CSV row is always written,
     * while the dialog and diff appear only while the actions are visible.
     */
    private void detectMutant() {
        ShellUtilsService.majorLogger.info("Running user written tests for mutant {}", currentMutant);
        FileDocumentManager.getInstance().saveAllDocuments();
        CurrentMutantService currentMutantService = project.getService(CurrentMutantService.class);

        // Read before the test run and before updateMutantsDetectedThisTime, so the dialog
        // receives the previous run's set for comparison.
        TreeSet<Integer> mutantsDetectedLastTime = currentMutantService.getMutantsDetectedLastTime();
        ShellUtilsService.MutationAnalysisResult testResults = ShellUtilsService.runTests(project, ShellUtilsService.MappingMode.FILTERED);
        SortedSet<Integer> mutantsDetectedThisTime = testResults.getMutantsFound();
        CurrentMutantNotifier publisher = project.getMessageBus().syncPublisher(CurrentMutantNotifier.CURRENT_MUTANT_NOTIFIER_TOPIC);

        if  (testResults.isMutantDetected()) {
            String textMessage = "Detected mutant: " + currentMutant;
            ShellUtilsService.majorLogger.info(textMessage);

            ShellUtilsService.majorLogger.info("Setting up the next mutant because we timed out");
        } else {
            String textMessage = "Mutant " + currentMutant + " not detected";
            ShellUtilsService.majorLogger.warn(textMessage);
        }

        // Published before setUpNextMutant, so subscribers get this run's results while the tested
        // mutant is still current.
        publisher.updateMutantsDetectedThisTime(project, mutantsDetectedThisTime);

        String message = generateMessage(testResults, mutantsDetectedThisTime);
        CurrentMutantService.Status status = testResults.isMutantDetected() ? CurrentMutantService.Status.DETECTED : CurrentMutantService.Status.NOT_DETECTED;
        if (testResults.isMutantDetected()) {
            publisher.setUpNextMutant(project, true);
        }
        // The notes join the message, this run's detected set and the mutants no longer detected,
        // e.g. "Detected Mutant: 4. [4, 7] mutants you are not detecting anymore[2]".
        logToCSV(new LogEntry(currentMutant, LocalDateTime.now(), "Run Tests", status.toString(), message + " " + mutantsDetectedThisTime + " mutants you are not detecting anymore" + currentMutantService.getMutantsNotDetectedAnymore()));

        if (project.getService(MajorActionService.class).getVisibility()) {
            SampleDialogWrapper.showMutationDetectionResults(project, testResults.isMutantDetected(), "Mutant Detection Status", message, mutantsDetectedLastTime);
            if (testResults.isMutantDetected()) {
                // invokeLater queues the diff to run after the current event handling finishes
                // instead of running it in place.
                ApplicationManager.getApplication().invokeLater(() -> ShowDiff.showDiff(project, true));
            }
        }
    }

    /**
     * Builds the HTML-style result text; a detected mutant gets the "Additionally" line when the
     * tests detected more mutants than it.
     */
    private String generateMessage(ShellUtilsService.MutationAnalysisResult testResults, SortedSet<Integer> mutantsDetectedThisTime) {
        String message = testResults.isMutantDetected()? "Detected Mutant: " + currentMutant + "." : "The test goal (mutant) was not detected.";
        // Worked cases: detected with {4} gives only the first sentence; detected with {4, 7} adds
        // the "Additionally" line; not detected with {7} adds the "However" line; not detected
        // with an empty set gives only the first sentence.
        if(mutantsDetectedThisTime.size() > 0 && !testResults.isMutantDetected()) {
            message += "<br> However, your test detected other mutants.";
        }

        if (mutantsDetectedThisTime.size() > 1 && testResults.isMutantDetected())
            message += "<br> Additionally, your test detected other mutants.";
        return message;
    }

    /**
     * Confirms through moveOnFromTheMutant with the timer flag true and the EQUIVALENT status.
     */
    private void declareEquivalent() {
        ShellUtilsService.majorLogger.info("Declaring mutant equivalent");
        moveOnFromTheMutant("Mutant Declared Equivalent!", "Are you sure this mutant is equivalent?", "You declared mutant " + currentMutant + " equivalent. Moving on to the next mutant.", true, CurrentMutantService.Status.EQUIVALENT);
    }

    /**
     * Same path as declareEquivalent but with the PROBLEMATIC status and problem wording.
     */
    private void reportProblem() {
        ShellUtilsService.majorLogger.info("Reporting a problem with the mutant.");
        moveOnFromTheMutant("Problem with Mutant " + currentMutant + "!", "Are you sure this mutant has a problem?", "You declared mutant " + currentMutant + " problematic. Moving on to the next mutant.", true, CurrentMutantService.Status.PROBLEMATIC);
    }

    /**
     * On Yes, the status is recorded in CurrentMutantService before the next mutant is published,
     * so the service holds the verdict by the time subscribers react. Statuses other than
     * EQUIVALENT and PROBLEMATIC record nothing but still advance. The dialog and diff appear only
     * while the actions are visible, but the CSV row is always written for the mutant captured at
     * dispatch.
     */
    private void moveOnFromTheMutant(String logMessage, String question, String longMessage, boolean interruptTimer, CurrentMutantService.Status status) {
        if (Messages.showOkCancelDialog(question, logMessage, "Yes", "No", AllIcons.Vcs.Equal) == Messages.OK) {
            ShellUtilsService.majorLogger.info(logMessage);

            CurrentMutantService currentMutantService = project.getService(CurrentMutantService.class);

            if (status.equals(CurrentMutantService.Status.EQUIVALENT))
                currentMutantService.declareMutantEquivalent(currentMutant);
            else if (status.equals(CurrentMutantService.Status.PROBLEMATIC))
                currentMutantService.declareMutantProblematic(currentMutant);

            CurrentMutantNotifier publisher = project.getMessageBus().syncPublisher(CurrentMutantNotifier.CURRENT_MUTANT_NOTIFIER_TOPIC);

            publisher.setUpNextMutant(project, interruptTimer);


            if (project.getService(MajorActionService.class).getVisibility()) {
                SampleDialogWrapper.showMutationDetectionResults(project, status, logMessage, longMessage);
                ShowDiff.showDiff(project, true);
            }

            logToCSV(new LogEntry(currentMutant, LocalDateTime.now(), status.toString(), completed, "-"));

        } else {
            ShellUtilsService.majorLogger.info("The user changed their mind");
            Messages.showInfoMessage("You may continue debugging the current mutant.", "Continue Debugging");
        }
    }

    /**
     * Runs for every presentation of this action class: Start is enabled exactly when visibility
     * is false and every other action exactly when it is true. Without a project the presentation
     * is left unchanged.
     */
    @Override
    public void update(AnActionEvent e) {
        Project currentProject = e.getProject();
        if (currentProject != null) {
            boolean visible = currentProject.getService(MajorActionService.class).getVisibility();
            if (!e.getPresentation().getText().startsWith(start))
                e.getPresentation().setEnabled(visible);
            else
                e.getPresentation().setEnabled(!visible);
        }
    }
}
