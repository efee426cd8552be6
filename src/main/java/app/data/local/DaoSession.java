/*
 * Bundles the local stores: it builds a UserUtil and a CollectionDao from the Context and keeps
 * the DataRepository it is handed. Each DaoSession makes its own instances, so callers share state
 * only by sharing one session.
 */
package app.data.local;

import android.content.Context;

import app.common.utils.DataRepository;

public final class DaoSession {

    private final UserUtil userUtil;
    private final CollectionDao collectionDao;
    private final DataRepository dataRepository;

    public DaoSession(Context context, DataRepository dataRepository) {
        this.userUtil = new UserUtil(context);
        this.collectionDao = new CollectionDao(context);
        this.dataRepository = dataRepository;
    }

    public UserUtil getUserUtil() {
        return userUtil;
    }

    public CollectionDao getCollectionDao() {
        return collectionDao;
    }

    public DataRepository getDataRepository() {
        return dataRepository;
    }
}
