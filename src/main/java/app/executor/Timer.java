package app.executor;

/**
 * The app-wide timer the graph offers (AppModule.createTimer, TimerFactory). Nothing in the app
 * asks it for anything yet, so it carries no members.
 */
public class Timer {
}
