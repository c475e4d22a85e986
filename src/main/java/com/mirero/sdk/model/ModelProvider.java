/*
 * Exposes a set of models through one content provider. onCreate builds each class from
 * getModelClassList by reflection, registers its sDefaultUrl path in mUriMatcher under a
 * consecutive id, and keeps the model in mModels under that id. query, update and delete find the
 * model by matching the URI and forward to it. The page flag and the fetch approach come from the
 * query parameters that getUri writes. delete first offers the URI to processSpecialDeleteUri.
 */
package com.mirero.sdk.model;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;

/**
 * Content provider over the models of getModelClassList(). The URI of a model is
 * content://<provider class name>/<sDefaultUrl>?loadmore=0|1&fetch=<approach>, see getUri.
 * Subclasses may match URIs of their own in setupSpecialUriMatcher; the ids they use start at 1.
 */
@SuppressWarnings("rawtypes")
public abstract class ModelProvider extends ContentProvider {

    private static final String PARAM_LOAD_MORE = "loadmore";
    private static final String PARAM_FETCH_APPROACH = "fetch";

    protected UriMatcher mUriMatcher;
    /**
     * Next free match id. It is set to 1 before setupSpecialUriMatcher runs and is then advanced
     * once per model. A special URI that takes an id without advancing it shares that id with the
     * first model.
     */
    protected int mUriMatchedId;
    protected SQLiteDatabase mDB;

    /**
     * Keyed by match id; an id with no entry, including UriMatcher.NO_MATCH (-1), makes getModel
     * throw.
     */
    private final SparseArray<AbstractModel> mModels = new SparseArray<AbstractModel>();

    protected abstract void setupSpecialUriMatcher();

    protected abstract boolean processSpecialDeleteUri(Uri uri, String selection,
            String[] selectionArgs);

    protected abstract List<Class<? extends AbstractModel>> getModelClassList();

    protected abstract SQLiteDatabase openDatabase();

    protected abstract AbstractDaoMaster getDaoMaster(SQLiteDatabase db);

    protected abstract String getAuthority();

    /**
     * loadMore tells a page after the first; fetchApproach is one of AbstractModel.FETCH_*.
     */
    public static Uri getUri(Class<? extends ModelProvider> provider,
            Class<? extends AbstractModel> model, boolean loadMore, int fetchApproach) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(provider.getName()).appendPath(getDefaultUrl(model))
                .appendQueryParameter(PARAM_LOAD_MORE, loadMore ? "1" : "0")
                .appendQueryParameter(PARAM_FETCH_APPROACH, String.valueOf(fetchApproach))
                .build();
    }

    private static String getDefaultUrl(Class<? extends AbstractModel> model) {
        try {
            // Reads a public static String field by reflection. A missing field, a non-static
            // field or a non-String value ends in IllegalArgumentException.
            return (String) model.getField("sDefaultUrl").get(null);
        } catch (Exception e) {
            throw new IllegalArgumentException(model.getName() + " has no sDefaultUrl", e);
        }
    }

    @Override
    public boolean onCreate() {
        // The database and DAO master are created once here and shared by every model built below.
        mDB = openDatabase();
        final AbstractDaoMaster master = getDaoMaster(mDB);
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatchedId = 1;
        // Runs before the loop, so special URIs are added to the matcher ahead of the model paths.
        setupSpecialUriMatcher();
        for (Class<? extends AbstractModel> clazz : getModelClassList()) {
            final String path = getDefaultUrl(clazz);
            final AbstractModel model;
            try {
                // Each model class needs a public constructor taking (Context, SQLiteDatabase,
                // AbstractDaoMaster); without one, provider creation fails with
                // IllegalStateException.
                model = clazz.getConstructor(Context.class, SQLiteDatabase.class,
                        AbstractDaoMaster.class).newInstance(getContext(), mDB, master);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            model.mNotifyUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getAuthority()
                    + "/" + path);
            mUriMatcher.addURI(getAuthority(), path, mUriMatchedId);
            mModels.put(mUriMatchedId, model);
            mUriMatchedId++;
        }
        return true;
    }

    private AbstractModel getModel(Uri uri) {
        final AbstractModel model = mModels.get(mUriMatcher.match(uri));
        if (model == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return model;
    }

    private static boolean isLoadMore(Uri uri) {
        // Anything but exactly "1", including a missing parameter, counts as a first page.
        return "1".equals(uri.getQueryParameter(PARAM_LOAD_MORE));
    }

    private static int getFetchApproach(Uri uri) {
        final String approach = uri.getQueryParameter(PARAM_FETCH_APPROACH);
        // A missing parameter gives FETCH_DEFAULT; a non-numeric one throws NumberFormatException
        // out of query.
        return approach != null ? Integer.parseInt(approach) : AbstractModel.FETCH_DEFAULT;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return getModel(uri).query(projection, selection, selectionArgs, sortOrder,
                isLoadMore(uri), getFetchApproach(uri));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getModel(uri).update(values, selection, selectionArgs, isLoadMore(uri));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A special URI handled here reports 0 deleted rows and never reaches a model.
        if (processSpecialDeleteUri(uri, selection, selectionArgs)) {
            return 0;
        }
        return getModel(uri).delete(selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert is not supported: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Example: authority "a.b" and last segment "items" give
        // vnd.android.cursor.dir/vnd.a.b.items.
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + getAuthority() + "."
                + uri.getLastPathSegment();
    }
}
