/* Stand-in for the Sprinkles ORM (not served by Maven Central): one SQL statement run with arguments. */
package se.emilsjolander.sprinkles;

public class SqlStatement {

    private final String sql;

    public SqlStatement(String sql) {
        this.sql = sql;
    }

    public void execute(Object... args) {
        Sprinkles.getDatabase().execSQL(Query.insertArgs(sql, args));
    }
}
