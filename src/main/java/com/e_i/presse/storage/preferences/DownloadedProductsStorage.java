/*
 * Keeps the list of downloaded products as one JSON array under "editions" and adds two
 * read-modify-write operations on it. Both operations run on the disk IO executor from
 * AppExecutors: each loads the current string, decodes it (treating empty or undecodable text as
 * an empty list), changes the list and saves it back with saveToStorage. Matching uses the list's
 * indexOf, contains and remove, so it depends on DownloadedProductBase equality.
 */
package com.e_i.presse.storage.preferences;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.storage.StorageBase;
import com.e_i.presse.core.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DownloadedProductsStorage extends StorageBase<List<DownloadedProductBase>> {

    public static final Type DOWNLOADED_PRODUCTS_TYPE = TypeToken.getParameterized(List.class,
            DownloadedProductBase.class).getType();

    public DownloadedProductsStorage(Preferences preferences, AppExecutors appExecutors) {
        super(preferences, appExecutors);
    }

    @Override
    public String getStorageKey() {
        return "editions";
    }

    @Override
    public List<DownloadedProductBase> deserializeData(String value) throws Exception {
        Gson gson = StorageUtils.getDownloadedProductGson();
        return gson.fromJson(value, DOWNLOADED_PRODUCTS_TYPE);
    }

    @Override
    public String serializeData(List<DownloadedProductBase> data) throws Exception {
        Gson gson = StorageUtils.getDownloadedProductGson();
        return gson.toJson(data, DOWNLOADED_PRODUCTS_TYPE);
    }

    @Override
    public List<DownloadedProductBase> handleEmptyStorage() {
        // Unlike the read-error hook below, an empty store yields null here, so callers of the
        // base read path must handle both null and an empty list.
        return null;
    }

    @Override
    public List<DownloadedProductBase> handleDeserializationError(Exception exception) {
        return new ArrayList<>();
    }

    public void addDownloadedProduct(DownloadedProductBase downloadedProduct) {
        // A null product is ignored; otherwise it is wrapped in a one-element list so that the
        // single and bulk paths share one merge.
        if (downloadedProduct != null) {
            List<DownloadedProductBase> downloadedProductBaseList = new ArrayList<>();
            downloadedProductBaseList.add(downloadedProduct);
            addDownloadedProduct(downloadedProductBaseList);
        }
    }

    public void addDownloadedProduct(List<DownloadedProductBase> downloadedProductList) {
        // A null or empty list returns at once without touching storage.
        if (downloadedProductList != null && downloadedProductList.size() > 0) {
            // The merge runs later on the disk IO executor, so this method returns before the
            // write happens.
            appExecutors.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String value = loadData();
                    List<DownloadedProductBase> storedProductList;

                    // An empty stored string and an undecodable one both start the merge from an
                    // empty list, which replaces whatever was stored.
                    if (!StringUtils.isEmpty(value)) {
                        try {
                            storedProductList = deserializeData(value);
                        } catch (Exception e) {
                            storedProductList = new ArrayList<>();
                        }
                    } else {
                        storedProductList = new ArrayList<>();
                    }

                    for (DownloadedProductBase downloadedProduct : downloadedProductList) {
                        // Upsert by equality: an equal product already stored is replaced in place
                        // and keeps its position, and a new one is appended. Example: stored [A,
                        // B], added [B2, C] with B2 equal to B, result [A, B2, C].
                        final int downloadedProductBaseIndex = storedProductList.indexOf(downloadedProduct);

                        if (downloadedProductBaseIndex != -1) {
                            storedProductList.set(downloadedProductBaseIndex, downloadedProduct);
                        } else {
                            storedProductList.add(downloadedProduct);
                        }
                    }

                    saveToStorage(storedProductList);
                }});
        }
    }

    /**
     * Removes each given product that equals a stored one, as a background read-modify-write.
     */
    public void removeDownloadedProducts(List<DownloadedProductBase> downloadedProductList) {
        if (downloadedProductList != null && downloadedProductList.size() > 0) {
            appExecutors.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String value = loadData();
                    boolean isAnyProductRemoved = false;
                    List<DownloadedProductBase> downloadedProductBases;

                    if (!StringUtils.isEmpty(value)) {
                        try {
                            downloadedProductBases = deserializeData(value);
                        } catch (Exception e) {
                            downloadedProductBases = new ArrayList<>();
                        }
                    } else {
                        downloadedProductBases = new ArrayList<>();
                    }

                    for (DownloadedProductBase productBase : downloadedProductList) {
                        // List.remove(Object) drops only the first equal element, so a duplicate
                        // already in storage would survive one removal.
                        if (downloadedProductBases.contains(productBase)) {
                            downloadedProductBases.remove(productBase);
                            isAnyProductRemoved = true;
                        }
                    }

                    // Storage is rewritten only when at least one product was actually removed, so
                    // a request matching nothing causes no write.
                    if (isAnyProductRemoved) {
                        saveToStorage(downloadedProductBases);
                    }
                }});
        }
    }
}
