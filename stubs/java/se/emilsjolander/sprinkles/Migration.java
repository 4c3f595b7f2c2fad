/* Stand-in for the Sprinkles ORM (not served by Maven Central): a list of schema statements. */
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Migration {

    private final List<String> statements = new ArrayList<String>();

    public void createTable(Class<? extends Model> modelClass) {
        statements.add(ModelInfo.of(modelClass).createTableSql());
    }

    public void addRawStatement(String sql) {
        statements.add(sql);
    }

    void execute(SQLiteDatabase db) {
        for (String sql : statements) {
            db.execSQL(sql);
        }
    }
}
