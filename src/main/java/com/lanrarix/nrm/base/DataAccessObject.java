/*
 * Wraps one database action in an AsyncTask. doInBackground runs the subclass's deleteAll, insert
 * or select on a worker thread against mDataBase, and onPostExecute hands the result to the
 * matching listener method on the main thread.
 */
package com.lanrarix.nrm.base;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Runs one query of a table off the main thread and reports it to the listener on the main thread.
 * Call openDataBase() before execute.
 */
public abstract class DataAccessObject<T> extends AsyncTask<T, Void, Object> {

    public enum Action { DELETE_ALL, INSERT_ARRAY, SELECT }

    public interface OnQueryListener {

        void onDeletedListener(long rowsAffected);

        void onInsertedListener(long rowsAffected);

        void onSelectListener(ArrayList results);

        void onUpdateListener(int requestCode);
    }

    /**
     * Set by openDataBase on the calling thread before the task runs; the subclass queries read
     * it.
     */
    protected SQLiteDatabase mDataBase;

    private final SQLiteOpenHelper mOpenHelper;

    /**
     * Fixed at construction, so one instance performs one kind of action.
     */
    private final Action mAction;

    private OnQueryListener mOnQueryListener;

    public DataAccessObject(SQLiteOpenHelper openHelper, Action action) {
        mOpenHelper = openHelper;
        mAction = action;
    }

    public void setOnQueryListener(OnQueryListener listener) {
        mOnQueryListener = listener;
    }

    public void openDataBase() {
        mDataBase = mOpenHelper.getWritableDatabase();
    }

    /**
     * @return rows deleted
     */
    protected abstract long deleteAll();

    /**
     * @return rows inserted, 0 when the insert failed
     */
    protected abstract long insert(T[] items);

    protected abstract ArrayList<T> select();

    @SafeVarargs
    @Override
    protected final Object doInBackground(T... items) {
        switch (mAction) {
            case DELETE_ALL: return deleteAll();
            // The items passed to execute become the insert's array; the other actions ignore
            // them.
            case INSERT_ARRAY: return insert(items);
            default: return select();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // With no listener the result is dropped.
        if (mOnQueryListener == null)
            return;
        switch (mAction) {
            // deleteAll and insert return long, which doInBackground boxes to Long and these casts
            // unbox.
            case DELETE_ALL: mOnQueryListener.onDeletedListener((Long) result);
                break;
            case INSERT_ARRAY: mOnQueryListener.onInsertedListener((Long) result);
                break;
            default: mOnQueryListener.onSelectListener((ArrayList) result);
        }
    }
}
