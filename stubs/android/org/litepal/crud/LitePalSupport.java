// Stand-in for LitePal's org.litepal.crud.LitePalSupport (not served): base class of stored models.
package org.litepal.crud;

import java.io.Serializable;

public class LitePalSupport implements Serializable {
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean save() {
        return false;
    }

    public boolean saveOrUpdate(String... conditions) {
        return false;
    }

    public int update(long id) {
        return 0;
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor();
    }

    public UpdateOrDeleteExecutor updateAsync(long id) {
        return new UpdateOrDeleteExecutor();
    }

    public interface SaveCallback {
        void onFinish(boolean success);
    }

    public interface UpdateOrDeleteCallback {
        void onFinish(int rowsAffected);
    }

    public static class SaveExecutor {
        public void listen(SaveCallback callback) {
        }
    }

    public static class UpdateOrDeleteExecutor {
        public void listen(UpdateOrDeleteCallback callback) {
        }
    }
}
