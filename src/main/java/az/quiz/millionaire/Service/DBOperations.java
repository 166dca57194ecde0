/*
 * Stores answered question ids with their level in a one-table SQLite database at version 1.
 * GameActivity inserts into it, a single id can be looked up, and the rows of one level can be
 * deleted together.
 */
package az.quiz.millionaire.Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The questions already answered, by id and level, so that a new game asks others until a
 * level runs out.
 */
public class DBOperations extends SQLiteOpenHelper {
    private static final String DB_NAME = "quiz.db";
    private static final String TABLE = "AnsweredQuestions";

    public DBOperations(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id is the primary key, so a question appears at most once; Level is stored as text.
        db.execSQL("CREATE TABLE " + TABLE + " (Id TEXT PRIMARY KEY, Level TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertAnsweredQuestion(String id, int level) {
        ContentValues values = new ContentValues();
        values.put("Id", id);
        values.put("Level", String.valueOf(level));
        // CONFLICT_REPLACE makes a repeated id overwrite its row instead of failing, so storing a
        // question twice does no harm.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean existAnsweredQuestion(String id) {
        // The cursor is closed by try-with-resources; any row found means the question was
        // answered.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE Id = ?", new String[]{id})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * level is compared as text, so it must be written as insert writes it, e.g. "3" for level 3.
     */
    public void deleteAnsweredQuestionByLevel(String level) {
        getWritableDatabase().delete(TABLE, "Level = ?", new String[]{level});
    }
}
