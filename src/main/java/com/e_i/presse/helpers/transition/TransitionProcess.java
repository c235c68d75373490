/*
 * Moves data kept in the "PREF" shared preferences into the app's repositories, then clears those
 * preferences. launchProcess runs only while the VERSION_VALUE_ key is present, and it walks every
 * stored key. The e-mail goes to the user repository and notification models go to the model
 * repository. The two edition lists become downloaded products in the newspaper repository, but
 * only for editions whose folder exists on disk. When MyNews is activated, each FAVORI_-prefixed
 * entry is parsed, and the favourites are sorted by position and saved as keyword blocks of the
 * user custom page. Every key is handled inside its own try block and failures are logged, so a
 * bad value for one key does not stop the remaining keys.
 */
package com.e_i.presse.helpers.transition;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.businessmodel.editorial.layout.BlockType;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.businessmodel.newspaper.FormatEvdarix;
import com.e_i.presse.businessmodel.newspaper.FormatPdf;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.UserRepository;
import com.ei.utils.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransitionProcess {

    /**
     * FAVORI_ is matched as a key prefix with startsWith. The other constants are compared as
     * whole keys.
     */
    private static final String FAVORITES = "FAVORI_";
    private static final String MODELS_NOTIF = "MODELS_NOTIF_";
    private static final String EDITION_EVDARIX_NEWSPAPER = "EDITION_EVDARIX_NEWSPAPER_";
    private static final String EDITION_NEWSPAPER = "EDITION_NEWSPAPER_";
    private static final String VERSION_VALUE = "VERSION_VALUE_";
    private static final String EMAIL_NEWS = "EMAIL_NEWS_";


    /**
     * Base folder under which each edition's unzipped folder is looked up.
     */
    public String storagePath;
    public final SharedPreferences sharedPreferences;
    public final UserRepository userRepository;
    public final NewspaperRepository newspaperRepository;
    public final NotificationModelRepository modelRepository;
    public final ScreenLayoutRepository screenLayoutRepository;

    public TransitionProcess(@NonNull BaseApplication application) {
        newspaperRepository = application.getNewsPaperRepository();
        userRepository = application.getUserRepository();
        modelRepository = application.getNotificationModelRepository();
        screenLayoutRepository = application.getScreenLayoutRepository();
        sharedPreferences = application.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        //set the storage path on the external storage (if possible)
        File internalStorage = application.getApplicationContext().getFilesDir();
        File externalStorage = application.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String parentFolderName = (externalStorage != null) ? externalStorage.getAbsolutePath()
                : internalStorage.getAbsolutePath();

        // Example: with an external directory "/x/Download" and short code "ab", storagePath is
        // "/x/Download/ab/unzipproducts/". The handlers then append "/" plus a folder name.
        storagePath = parentFolderName + "/" + ApplicationData.getShortCode() + "/unzipproducts/";
    }

    /**
     * Parses a JSON array of stored Evdarix editions, turning each object into a DatedEdition that
     * carries PDF and Evdarix formats. An edition is kept only when the folder named after mb_key
     * exists under storagePath. Its thumbnail path is set only when that image file exists,
     * otherwise it is null.
     */
    private void handleDownloadedProductsInEvdarixFormat(String flatJson) {
        if (!StringUtils.isEmpty(flatJson)) {
            try {
                JsonArray jsonArray = JsonParser.parseString(flatJson).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    List<DownloadedProductBase> products = new ArrayList<>();
                    for (JsonElement element : jsonArray) {
                        if (element.isJsonNull() || !element.isJsonObject()) {
                            continue;
                        }
                        JsonObject flatProduct = element.getAsJsonObject();
                        // A missing product_evdarix field throws here, and the catch below drops
                        // the whole batch, not just that entry.
                        JsonObject flatEvdarixProduct = flatProduct.get("product_evdarix").getAsJsonObject();
                        // Here the Edition code comes from code_product, while the PDF handler
                        // uses key. The Evdarix format is null only when product_evdarix holds a
                        // JSON null.
                        DatedEdition product = new DatedEdition(ParserUtils.parseDate(flatProduct.get("date").getAsString()),
                                ParserUtils.parseDateWithTime(flatProduct.get("end").getAsString()),
                                ParserUtils.parseDateWithTime(flatProduct.get("version").getAsString()),
                                flatProduct.get("image").getAsString(),
                                null,
                                new Edition(flatProduct.get("code_product").getAsString(), flatProduct.get("label").getAsString()),
                                new FormatPdf(flatProduct.get("secured").getAsBoolean(),
                                        flatProduct.get("allowed").getAsBoolean(),
                                        flatProduct.get("key").getAsString(),
                                        flatProduct.get("pages").getAsInt(),
                                        flatProduct.get("completepages").getAsInt(),
                                        flatProduct.get("size").getAsInt(),
                                        null),
                                ((flatEvdarixProduct.isJsonNull()) ? null :
                                        new FormatEvdarix(flatEvdarixProduct.get("mb_secured").getAsBoolean(),
                                                flatEvdarixProduct.get("mb_allowed").getAsBoolean(),
                                                flatEvdarixProduct.get("mb_url").getAsString())));
                        DownloadedEvdarixProduct downloadedProduct = null;
                        // Example: mb_key "k1" gives the folder storagePath + "/k1" and the
                        // thumbnail ".../k1/v_k1.jpg".
                        String folderPath = storagePath + "/" + flatEvdarixProduct.get("mb_key").getAsString();
                        String filePath = folderPath + "/v_" + flatEvdarixProduct.get("mb_key").getAsString() + ".jpg";
                        if ((new File(folderPath)).exists() && (new File(folderPath)).isDirectory()) {
                            downloadedProduct = new DownloadedEvdarixProduct(product, (new File(filePath)).exists() ? filePath : null, folderPath, null);
                        }
                        if (downloadedProduct != null) {
                            products.add(downloadedProduct);
                        }
                    }
                    // Reached only for a non-empty array. The list passed may still be empty if no
                    // edition folder was found.
                    newspaperRepository.addDownloadedProducts(products);
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    /**
     * Same as the Evdarix handler, but the folder is named after the PDF key and page1.jpg is the
     * thumbnail.
     */
    private void handleDownloadedProductsInPdfFormat(String flatJson) {
        if (!StringUtils.isEmpty(flatJson)) {
            try {
                JsonArray jsonArray = JsonParser.parseString(flatJson).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    List<DownloadedProductBase> products = new ArrayList<>();
                    for (JsonElement element : jsonArray) {
                        if (element.isJsonNull() || !element.isJsonObject()) {
                            continue;
                        }
                        JsonObject flatProduct = element.getAsJsonObject();
                        // A missing or null product_evdarix is accepted here and simply leaves the
                        // Evdarix format null.
                        JsonElement evdarixElement = flatProduct.get("product_evdarix");
                        JsonObject flatEvdarixProduct = (evdarixElement == null || evdarixElement.isJsonNull()) ? null : evdarixElement.getAsJsonObject();
                        // The Edition code and the PDF key both come from the same key field, and
                        // that key also names the folder below.
                        DatedEdition product = new DatedEdition(ParserUtils.parseDate(flatProduct.get("date").getAsString()),
                                ParserUtils.parseDateWithTime(flatProduct.get("end").getAsString()),
                                ParserUtils.parseDateWithTime(flatProduct.get("version").getAsString()),
                                flatProduct.get("image").getAsString(),
                                null,
                                new Edition(flatProduct.get("key").getAsString(), flatProduct.get("label").getAsString()),
                                new FormatPdf(flatProduct.get("secured").getAsBoolean(),
                                        flatProduct.get("allowed").getAsBoolean(),
                                        flatProduct.get("key").getAsString(),
                                        flatProduct.get("pages").getAsInt(),
                                        flatProduct.get("completepages").getAsInt(),
                                        flatProduct.get("size").getAsInt(),
                                        null),
                                ((flatEvdarixProduct == null) ? null :
                                        new FormatEvdarix(flatEvdarixProduct.get("mb_secured").getAsBoolean(),
                                                flatEvdarixProduct.get("mb_allowed").getAsBoolean(),
                                                flatEvdarixProduct.get("mb_url").getAsString())));
                        DownloadedPdfProduct downloadedProduct = null;
                        String folderPath = storagePath + "/" + product.getFormatPdf().getKey();
                        String filePath = folderPath + "/page1.jpg";
                        if ((new File(folderPath)).exists() && (new File(folderPath)).isDirectory()) {
                            downloadedProduct = new DownloadedPdfProduct(product, (new File(filePath)).exists() ? filePath : null, folderPath, null);
                            // Editions found on disk are marked complete; the Evdarix handler sets
                            // no such flag.
                            downloadedProduct.isComplete = true;
                        }
                        if (downloadedProduct != null) {
                            products.add(downloadedProduct);
                        }
                    }
                    // All editions found on disk are added in one call after the loop.
                    newspaperRepository.addDownloadedProducts(products);
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    /**
     * Only objects of type "contentlist" become a Favorite, built from nom, cms_url and posFavori.
     * Any other type, an empty value or a parse failure gives null, which the caller skips.
     */
    private Favorite handleFavorite(String flatFavorite) {
        if (!StringUtils.isEmpty(flatFavorite)) {
            try {
                JsonObject flatFavoriteObject = JsonParser.parseString(flatFavorite).getAsJsonObject();
                if (flatFavoriteObject.get("type").getAsString().equals("contentlist")) {
                    return new Favorite(flatFavoriteObject.get("nom").getAsString(),
                            flatFavoriteObject.get("cms_url").getAsString(),
                            flatFavoriteObject.get("posFavori").getAsInt());
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
        return null;
    }

    /**
     * Builds each model from the key, title and primary fields of every object in the array. The
     * repository is updated only when at least one model was built, and an exception inside the
     * loop leaves it untouched.
     */
    private void handleNotificationModels(String flatModels) {
        if (!StringUtils.isEmpty(flatModels)) {
            try {
                JsonArray jsonArray = JsonParser.parseString(flatModels).getAsJsonArray();
                if (jsonArray.size() > 0) {
                    List<NotificationModel> models = new ArrayList<>();
                    for (JsonElement element : jsonArray) {
                        if (element.isJsonNull() || !element.isJsonObject()) {
                            continue;
                        }
                        NotificationModel model = new NotificationModel(element.getAsJsonObject().get("key").getAsString(),
                                element.getAsJsonObject().get("title").getAsString(),
                                element.getAsJsonObject().get("primary").getAsBoolean());
                        models.add(model);
                    }
                    if (models.size() > 0) {
                        modelRepository.setSubscribedNotificationModels(models);
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    /**
     * An empty value makes no repository call, so the stored e-mail keeps its previous value.
     */
    private void handleUserEmail(String flatUserEmail) {
        if (!StringUtils.isEmpty(flatUserEmail)) {
            userRepository.setUserEmail(flatUserEmail);
        }
    }

    /**
     * Does its work on the calling thread with no executor. Favourites are gathered in the loop
     * and applied only once every key has been visited.
     */
    public void launchProcess() {
        //get all shared preferences and start processing phase
        if (sharedPreferences != null && shouldLaunchProcess()) {
            Map<String, ?> allEntries = sharedPreferences.getAll();
            Set<String> keys = allEntries.keySet();
            if (keys.size() > 0) {
                List<Favorite> flatFavorites = new ArrayList<>();
                for (String key : keys) {
                    try {
                        // Favourite keys are handled only when MyNews is activated. Otherwise they
                        // fall into the switch, match no case, and are removed with everything
                        // else when the preferences are cleared.
                        if (ApplicationData.isMyNewsScreenActivated() && key.startsWith(FAVORITES)) {
                            Favorite favorite = handleFavorite(sharedPreferences.getString(key, ""));
                            if (favorite != null) {
                                flatFavorites.add(favorite);
                            }
                            continue;
                        }
                        // Only these four exact keys are moved; any other key is ignored and then
                        // cleared.
                        switch (key) {
                            case EMAIL_NEWS:
                                handleUserEmail(sharedPreferences.getString(key, ""));
                                break;
                            case MODELS_NOTIF:
                                handleNotificationModels(sharedPreferences.getString(MODELS_NOTIF, ""));
                                break;
                            case EDITION_EVDARIX_NEWSPAPER:
                                handleDownloadedProductsInEvdarixFormat(sharedPreferences.getString(EDITION_EVDARIX_NEWSPAPER, ""));
                                break;
                            case EDITION_NEWSPAPER:
                                handleDownloadedProductsInPdfFormat(sharedPreferences.getString(EDITION_NEWSPAPER, ""));
                                break;
                        }
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
                // Favourites are applied after the loop because their order comes from posFavori,
                // and the preference map gives no useful key order. Example: stored positions 2, 0
                // and 1 produce blocks in the order 0, 1, 2.
                try {
                    if (flatFavorites.size() > 0) {
                        Collections.sort(flatFavorites, new Comparator<Favorite>() {
                            @Override
                            public int compare(Favorite f1, Favorite f2) {
                                // Positions come from getAsInt in handleFavorite, so every
                                // Favorite reaching this comparator has a non-null position.
                                return f1.getPosition().compareTo(f2.getPosition());
                            }
                        });
                        // Replaces the user custom page with a new one holding one keyword block
                        // per favourite. Each block uses the configured number of contents and the
                        // DEFAULT block type.
                        ScreenLayout myNewsScreenLayout = new ScreenLayout(new ArrayList<>());

                        for (Favorite flatFavorite : flatFavorites) {
                            myNewsScreenLayout.getBlocks().add(new KeywordBlockLayout(flatFavorite.getLabel(), flatFavorite.getUrl(), ApplicationData.getNumberOfContentsInBlocks(), BlockType.DEFAULT));
                        }
                        screenLayoutRepository.setUserCustomPage(myNewsScreenLayout);
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
            }

            // remove all shared preferences
            sharedPreferences.edit().clear().apply();
        }
    }

    /**
     * Migration is pending only while VERSION_VALUE_ is stored. launchProcess clears every
     * preference at its end, this key included, so later calls return false unless the key is
     * written again.
     */
    public boolean shouldLaunchProcess() {
        return sharedPreferences != null && sharedPreferences.contains(VERSION_VALUE);
    }
}
