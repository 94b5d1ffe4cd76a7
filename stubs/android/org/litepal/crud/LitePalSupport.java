// Stand-in for LitePal's org.litepal.crud.LitePalSupport (not served): base class of the stored
// models (see ModelTable). The async variants do the work at once and call the listener back on
// the main looper.
package org.litepal.crud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

public class LitePalSupport implements Serializable {
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts the model, or writes all its fields to its row when it was saved before. */
    public boolean save() {
        try {
            ModelTable table = ModelTable.of(getClass());
            if (baseObjId <= 0 || table.update(this, baseObjId, true) == 0) table.insert(this);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    /** Writes all fields to the rows matching the conditions, taking the first one's id; else save(). */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        try {
            ModelTable table = ModelTable.of(getClass());
            List<LitePalSupport> rows = table.query(conditions, "id", -1, -1);
            if (rows.isEmpty()) return save();
            for (int i = rows.size() - 1; i >= 0; i--) {
                baseObjId = rows.get(i).baseObjId;
                table.update(this, baseObjId, true);
            }
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    /** Writes the fields whose values are not Java's defaults to row id; returns the rows changed. */
    public int update(long id) {
        return ModelTable.of(getClass()).update(this, id, false);
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(save());
    }

    public UpdateOrDeleteExecutor updateAsync(long id) {
        return new UpdateOrDeleteExecutor(update(id));
    }

    public interface SaveCallback {
        void onFinish(boolean success);
    }

    public interface UpdateOrDeleteCallback {
        void onFinish(int rowsAffected);
    }

    public static class SaveExecutor {
        private final boolean success;

        SaveExecutor(boolean success) {
            this.success = success;
        }

        public void listen(SaveCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(success));
        }
    }

    public static class UpdateOrDeleteExecutor {
        private final int rowsAffected;

        UpdateOrDeleteExecutor(int rowsAffected) {
            this.rowsAffected = rowsAffected;
        }

        public void listen(UpdateOrDeleteCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(rowsAffected));
        }
    }
}
