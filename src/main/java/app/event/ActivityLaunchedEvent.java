package app.event;

/**
 * Posted after UrlLauncher started an activity.
 */
public class ActivityLaunchedEvent {
}
