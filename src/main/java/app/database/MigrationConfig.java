package app.database;

/**
 * Settings handed to a database migration step when it is made. The steps so far
 * (billing.TransactionsMigration) take it without keeping anything of it, so it carries no members.
 */
public class MigrationConfig {
}
