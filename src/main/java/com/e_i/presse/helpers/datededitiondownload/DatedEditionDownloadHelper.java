/*
 * Downloads a dated edition in one of two forms and reports each download through its own LiveData
 * of DownloadProduct states (starting, loading, unpacking, thumbnailLoaded, success, error). The
 * Evdarix form is one archive that the foundation library unpacks. The PDF form chains an
 * edition-detail call, a start-trace call and one zip download per page, all unzipped into one
 * folder, then an end-trace call once every page has succeeded. Archives are written under the
 * products folder, unpacked under the unzipproducts folder, and deleted after unpacking. States
 * are posted with postValue because they come from webservice callbacks and the disk executor
 * rather than the main thread.
 */
package com.e_i.presse.helpers.datededitiondownload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.newspaper.Book;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPagePdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.Page;
import com.e_i.presse.core.utils.FileUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.newspaper.DownloadImageThumbnailWebservice;
import com.e_i.presse.webservice.newspaper.DownloadImageThumbnailWebserviceListener;
import com.e_i.presse.webservice.newspaper.DownloadEvdarixFormatWebservice;
import com.e_i.presse.webservice.newspaper.DownloadEvdarixFormatWebserviceListener;
import com.e_i.presse.webservice.newspaper.DownloadPdfPageWebservice;
import com.e_i.presse.webservice.newspaper.DownloadPdfPageWebserviceListener;
import com.e_i.presse.webservice.newspaper.EditionPdfDetailWebservice;
import com.e_i.presse.webservice.newspaper.EditionPdfDetailWebserviceListener;
import com.e_i.presse.webservice.newspaper.EndDownloadTraceWebservice;
import com.e_i.presse.webservice.newspaper.EvdarixDownloadCanceller;
import com.e_i.presse.webservice.newspaper.StartDownloadTraceWebservice;
import com.e_i.presse.webservice.newspaper.StartDownloadTraceWebserviceListener;
import com.ei.EIApplication;
import com.ei.utils.Log;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.WebServiceException;
import com.evdarix.foundation.CompleteArchive;
import com.evdarix.foundation.FoundationContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Manage the downloading of a {@link DatedEdition} as a {@link DownloadedEvdarixProduct} or a {@link DownloadedPdfProduct}, the latter being downloaded page by page
 * as {@link DownloadedPagePdfProduct}. Each download is reported through a {@link LiveData} of {@link DownloadProduct}.
 */

public class DatedEditionDownloadHelper {

    /**
     * Both folders are appended directly to baseStoragePath. Downloaded archives go under
     * ARCHIVE_FOLDER, and their unpacked content goes under FINAL_FOLDER.
     */
    public static final String ARCHIVE_FOLDER = "/products/";
    public static final String FINAL_FOLDER = "/unzipproducts/";
    /**
     * Gives names such as evdarix_<code>_20240131 for a publication date; SimpleDateFormat is not
     * thread safe, so this shared instance must only be used from one thread at a time.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", EIApplication.getLocale());

    /**
     * Prefix of every archive, unpack and thumbnail path built here. It is joined to the folder
     * constants by plain string concatenation.
     */
    @NonNull
    public final String baseStoragePath;
    /**
     * Only diskIO() is used, to run unzipping and unpacking off the callback thread.
     */
    public final AppExecutors appExecutors;

    /**
     * Handed to CompleteArchive when an Evdarix archive is unpacked.
     */
    public final FoundationContext foundationContext;

    /**
     * @param baseStoragePath The path to storage directory.
     * @param appExecutors    The executors used to unpack the downloaded archives on the disk thread.
     * @param foundationContext The context used by the foundation api.
     */
    public DatedEditionDownloadHelper(@NonNull String baseStoragePath, AppExecutors appExecutors, FoundationContext foundationContext) {
        // Nothing starts here; each download begins only when a download method is called.
        this.baseStoragePath = baseStoragePath;
        this.appExecutors = appExecutors;
        this.foundationContext = foundationContext;
    }

    /** This method will use the {@link DownloadPdfPageWebservice} to download the desired {@link Page} as a zip archive, then unzip it into the final path.
     * The returned {@link LiveData} reports the start of the download, the unpacking and the end of the download (with or without error).
     *
     * @param finalPath The path to store file
     * @param datedEdition The selected PDF format page to download the file.
     * @param book The selected book to download the file.
     * @param page The selected page to download the file.
     * @return the {@link LiveData} of the {@link DownloadedPagePdfProduct}, or null if a parameter is missing.
     */
    private LiveData<DownloadProduct<DownloadedPagePdfProduct>> downloadPage(String finalPath, DatedEdition datedEdition, Book book, Page page) {
        // Each page gets its own LiveData, which downloadPdfFormat adds as a source and removes
        // once the page reaches SUCCESS or ERROR.
        MutableLiveData<DownloadProduct<DownloadedPagePdfProduct>> result = new MutableLiveData<>();

        // Returns null rather than a LiveData when an argument is missing, so callers must
        // null-check as downloadPdfFormat does.
        if (!StringUtils.isEmpty(finalPath) && datedEdition != null && datedEdition.getFormatPdf() != null && book != null && page != null) {

            // The same product instance is posted in every state, so the caller can tell from the
            // data which page succeeded or failed.
            DownloadedPagePdfProduct product = new DownloadedPagePdfProduct(datedEdition, null, finalPath, book, page, null);

            // Example: PDF key K and page position 3 give baseStoragePath +
            // "/products/K_page_3.zip". The position keeps the archives of concurrently
            // downloading pages apart.
            String archivePath = baseStoragePath + ARCHIVE_FOLDER + datedEdition.getFormatPdf().getKey() + "_page_" + page.getPositionInNewspaper() + ".zip";
            DownloadPdfPageWebservice downloadPdfPageWebservice = new DownloadPdfPageWebservice(archivePath, datedEdition.getFormatPdf().getKey(), page.getPositionInNewspaper(),
                    new DownloadPdfPageWebserviceListener() {
                        @Override
                        public void onServiceStarted(WebService webservice) {
                            //Empty for now
                        }

                        @Override
                        public void onServiceFinished(WebService webservice) {
                            //Empty for now
                        }

                        @Override
                        public void onError(WebServiceException exception, WebService webService) {
                            // The product is attached so the PDF flow can record which page
                            // failed.
                            result.postValue(DownloadProduct.error(exception.getMessage(), product));
                        }

                        @Override
                        public void downloadUpdated(String editionCode, int pageNumber, long bytesDownloaded, long totalBytes) {
                            //Empty
                        }

                        @Override
                        public void downloadStarted(String editionCode, int pageNumber, long totalSize) {
                            // No canceller is passed, so single pages cannot be cancelled through
                            // this state.
                            result.postValue(DownloadProduct.starting(product, null));
                        }

                        @Override
                        public void downloadEnded(String editionCode, int pageNumber) {
                            // The unpacking state is posted before the disk task is queued, so
                            // observers see it before success or error.
                            result.postValue(DownloadProduct.unpacking(product));

                            appExecutors.diskIO().execute(new Runnable() {

                                @Override
                                public void run() {
                                    File archive = new File(archivePath);
                                    // Every page of an edition unzips into the same finalPath, so
                                    // pages share one folder.
                                    File destination = new File(finalPath);
                                    try {
                                        unzip(archive, destination);
                                        // The product is marked complete before success is posted,
                                        // so observers never see success on an incomplete product.
                                        product.isComplete = true;
                                        result.postValue(DownloadProduct.success(product));
                                    } catch (IOException e) {
                                        result.postValue(DownloadProduct.error(e.getMessage(), product));
                                    }
                                    finally {
                                        // The archive is removed after both success and failure.
                                        // If delete fails, deleteOnExit asks for removal when the
                                        // JVM exits.
                                        if (!archive.delete()) {
                                            archive.deleteOnExit();
                                        }
                                    }
                                }
                            });
                        }
                    }
            );

            // Starts only after the listener is wired and returns at once; states arrive
            // asynchronously on the returned LiveData.
            downloadPdfPageWebservice.start();
            return result;
        }

        return null;
    }

    /**
     * Unzip the given zipPath to the final path
     *
     * @param zipPath The zip file to unzip
     * @param toPath The folder to extract the zip files to
     * @throws IOException if the archive cannot be read or a file cannot be written
     */
    public static void unzip(File zipPath, File toPath) throws IOException {
        // One 8 KB buffer is reused to copy every entry.
        final int BUFFER_SIZE = 8192;

        // Opened before the try, so a missing or unreadable zip throws straight to the caller with
        // nothing to close.
        ZipInputStream inStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));

        try {
            byte[] itemBuffer = new byte[BUFFER_SIZE];
            // The trailing separator keeps the prefix check from accepting a sibling folder: with
            // target "out", a path under "out2" does not start with "out/".
            String targetDirectory = toPath.getCanonicalPath() + File.separator;
            ZipEntry item;
            // getNextEntry positions the stream at that entry's data, so the copy loop below reads
            // only the current entry.
            while ((item = inStream.getNextEntry()) != null) {
                File file = new File(toPath, item.getName());
                // Refuse entries that would be written outside of the target folder
                String canonicalFilePath = file.getCanonicalPath();
                // An entry that resolves to the target folder itself, such as ".", is accepted as
                // well.
                if (!canonicalFilePath.startsWith(targetDirectory) && !canonicalFilePath.equals(toPath.getCanonicalPath())) {
                    throw new IOException("Entry is outside of the target directory: " + item.getName());
                }
                // Directory entries create their own path, and file entries create their parent.
                // Checking isDirectory first matters because mkdirs returns false for a folder
                // that already exists.
                File ensureDirectory = item.isDirectory() ? file : file.getParentFile();
                if (!ensureDirectory.isDirectory()) {
                    if (!ensureDirectory.mkdirs()) {
                        // FileNotFoundException is an IOException, so the page download reports it
                        // through its IOException catch.
                        throw new FileNotFoundException("Failed to ensure directory: " + ensureDirectory.getAbsolutePath());
                    }
                }

                if (!item.isDirectory()) {
                    // An existing file with the same name is overwritten, so a repeated download
                    // replaces the earlier content.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        int bytesRead;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((bytesRead = inStream.read(itemBuffer)) != -1)
                            outputStream.write(itemBuffer, 0, bytesRead);
                    } finally {
                        // Closed in finally so the file handle is released even when a write
                        // fails.
                        outputStream.close();
                    }
                }
            }
        } finally {
            // Also runs when an entry is refused or a directory cannot be created, so the archive
            // stream is always released.
            inStream.close();
        }
    }

    /**
     * A null or empty list is ignored. For each product, only paths that are non-empty are passed
     * to FileUtils.deleteFile.
     */
    public void deleteDownloadedProduct(List<DownloadedProductBase> downloadedProductBases) {
        if (downloadedProductBases != null && !downloadedProductBases.isEmpty()) {
            for (DownloadedProductBase downloadedProductBase : downloadedProductBases) {

                // A product whose thumbnail never arrived has no thumbnailPath, so only its file
                // path is removed.
                if (!StringUtils.isEmpty(downloadedProductBase.thumbnailPath)) {
                    FileUtils.deleteFile(downloadedProductBase.thumbnailPath);
                }
                if (!StringUtils.isEmpty(downloadedProductBase.filePath)) {
                    FileUtils.deleteFile(downloadedProductBase.filePath);
                }

            }

        }
    }

    /**
     * This method will use the {@link DownloadEvdarixFormatWebservice} to download the complete archive, then unpack it on the disk thread.
     * The {@link DownloadImageThumbnailWebservice} is also started when the edition has an image URL.
     */
    public LiveData<DownloadProduct<DownloadedEvdarixProduct>> downloadEvdarixFormat(final DatedEdition datedEdition, boolean asShouldBeRedownloadEvenOnUnchanged) {
        // Unlike downloadPage, a LiveData is always returned: invalid input is reported as an
        // error state on it.
        final MutableLiveData<DownloadProduct<DownloadedEvdarixProduct>> result = new MutableLiveData<>();
        if (datedEdition != null && datedEdition.getFormatEvdarix() != null) {


            // Example: edition code ABC gives "evdarix_ABC_" followed by the yyyyMMdd publication
            // date. Downloading the same edition and date again reuses the same archive and folder
            // paths.
            String zipFileName = "evdarix_" + datedEdition.getEdition().getCode() + "_" + DATE_FORMAT.format(datedEdition.getPublicationDate());
            // The archive gets a ".complete" suffix under the products folder, while the unpacked
            // folder uses the bare name under the unzipproducts folder.
            final String archivePath = baseStoragePath + ARCHIVE_FOLDER + zipFileName + ".complete";
            final String finalPath = baseStoragePath + FINAL_FOLDER + zipFileName;
            // The thumbnail is written inside the unpacked folder, while the archive download is
            // still running in parallel.
            final String thumbnailPath = baseStoragePath + FINAL_FOLDER + zipFileName + "/" + "thumbnail.jpg";

            // The callbacks fill this one instance (filePath, fileSize, thumbnailPath) and post it
            // in each state.
            final DownloadedEvdarixProduct product = new DownloadedEvdarixProduct(datedEdition, null, null, null);

            // Built before the webservice because the listener passes it in loading and starting
            // states. It is attached to the webservice at the setWebservice call before start.
            final EvdarixDownloadCanceller cancelEvdarixDownload = new EvdarixDownloadCanceller(archivePath, finalPath);

            final DownloadEvdarixFormatWebservice downloadEvdarixFormatWebservice = new DownloadEvdarixFormatWebservice(
                    archivePath,
                    datedEdition,
                    new JsonWebserviceParameters(asShouldBeRedownloadEvenOnUnchanged),
                    new DownloadEvdarixFormatWebserviceListener() {
                        @Override
                        public void downloadUpdated(DatedEdition datedEdition, float percentage, long totalSize) {
                            // The percentage comes from the webservice and is passed on unchanged,
                            // together with the canceller.
                            result.postValue(DownloadProduct.loading(product, percentage, cancelEvdarixDownload));
                        }

                        // Nothing is posted here; the starting state is posted from
                        // onServiceStarted.
                        @Override
                        public void downloadStarted(DatedEdition datedEdition, long fileSize) {

                        }

                        @Override
                        public void downloadEnded(DatedEdition datedEdition) {
                            // The download is finished: show that we are uncompressing
                            // the downloaded product and unpack it on the disk thread
                            result.postValue(DownloadProduct.unpacking(product));


                            appExecutors.diskIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    File archiveFile = new File(archivePath);
                                    try {
                                        // CompleteArchive reads the downloaded file and unpackTo
                                        // writes its content into finalPath.
                                        CompleteArchive completeArchive = new CompleteArchive(foundationContext, archiveFile);

                                        completeArchive.unpackTo(finalPath);

                                        // filePath and fileSize are set only after a successful
                                        // unpack, so an error state carries no file path.
                                        product.filePath = finalPath;
                                        product.fileSize = FileUtils.getFileSizeInMb(product.filePath);

                                        result.postValue(DownloadProduct.success(product));

                                    } catch (Exception e) {
                                        Log.e(e);
                                        result.postValue(DownloadProduct.error("Erreur lors de l'écriture.",
                                                product));
                                    } finally {
                                        // The archive file is removed whether or not unpacking
                                        // succeeded.
                                        if (!archiveFile.delete()) {
                                            archiveFile.deleteOnExit();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onServiceStarted(WebService webservice) {
                            // The canceller is exposed from the first state, so a cancel can reach
                            // the running webservice.
                            result.postValue(DownloadProduct.starting(product, cancelEvdarixDownload));
                        }

                        @Override
                        public void onServiceFinished(WebService webservice) {

                        }

                        @Override
                        public void onError(WebServiceException exception, WebService webService) {
                            // An error from the webservice ends the download without unpacking.
                            result.postValue(DownloadProduct.error(exception.getMessage(), product));
                        }
                    }
            );
            // Must run before start, so the canceller already refers to the running webservice
            // when the first state is posted.
            cancelEvdarixDownload.setWebservice(downloadEvdarixFormatWebservice);
            downloadEvdarixFormatWebservice.start();

            // The thumbnail is fetched only when the edition has an image URL. Its errors are
            // ignored, so a failed thumbnail never changes the download outcome.
            if (!StringUtils.isEmpty(datedEdition.getImageUrl())) {

                DownloadImageThumbnailWebservice downloadImageThumbnailWebservice = new DownloadImageThumbnailWebservice(
                        thumbnailPath,
                        datedEdition.getImageUrl(),
                        new DownloadImageThumbnailWebserviceListener() {
                            @Override
                            public void onServiceStarted(WebService webservice) {

                            }

                            @Override
                            public void onServiceFinished(WebService webservice) {

                            }

                            @Override
                            public void onError(WebServiceException exception, WebService webService) {

                            }

                            @Override
                            public void downloadEnded() {
                                // The thumbnail and archive downloads are independent, so
                                // thumbnailLoaded may be posted before or after success. With
                                // postValue, a value posted before the previous one was dispatched
                                // replaces it.
                                product.thumbnailPath = thumbnailPath;
                                result.postValue(DownloadProduct.thumbnailLoaded(product, cancelEvdarixDownload));
                            }
                        }
                );
                downloadImageThumbnailWebservice.start();
            }
        } else {
            // The product wraps the edition as given, which may be null.
            result.postValue(DownloadProduct.error("Aucune édition Evdarix à télécharger.", new DownloadedEvdarixProduct(datedEdition, null, null, null)));
        }

        return result;
    }

    /** This method will use the {@link EditionPdfDetailWebservice} to get the edition detail, then the {@link StartDownloadTraceWebservice}
     * whose {@link StartDownloadTraceWebserviceListener} gives the tracking key of the {@link DownloadedPdfProduct}.
     *
     * Then every page containing a file is downloaded with {@link #downloadPage(String, DatedEdition, Book, Page)}.
     *
     * @return the {@link LiveData} of the {@link DownloadedPdfProduct}.
     */
    public LiveData<DownloadProduct<DownloadedPdfProduct>> downloadPdfFormat(final DatedEdition datedEdition) {
        // A MediatorLiveData is used so each page's LiveData can be added as a source and merged
        // into one overall state.
        final MediatorLiveData<DownloadProduct<DownloadedPdfProduct>> result = new MediatorLiveData<>();

        // Also requires a non-empty PDF key, because both the detail request and the folder name
        // depend on it.
        if (datedEdition != null && datedEdition.getFormatPdf() != null && !StringUtils.isEmpty(datedEdition.getFormatPdf().getKey())) {
            EditionPdfDetailWebservice editionPdfDetailWebservice = new EditionPdfDetailWebservice(
                    datedEdition.getFormatPdf().getKey(), new EditionPdfDetailWebserviceListener() {
                @Override
                public void onServiceStarted(WebService webservice) {
                    // This early starting state wraps the requested edition, not the detailed
                    // edition received later.
                    result.postValue(DownloadProduct.starting(new DownloadedPdfProduct(datedEdition, null, null, null), null));
                }

                @Override
                public void onServiceFinished(WebService webservice) {
                    //Empty for now
                }

                @Override
                public void onError(WebServiceException exception, WebService webService) {
                    // Error states from the detail and trace calls carry null data, so observers
                    // must accept a null product.
                    result.postValue(DownloadProduct.error(exception.getMessage(), null));
                }

                @Override
                public void editionDetailParsed(final DatedEdition datedEditionReceivedForTrack) {
                    // Paths come from the edition returned by the detail call. The unpack folder
                    // is named after the PDF key, and every page unzips into it.
                    final String finalPath = baseStoragePath + FINAL_FOLDER + datedEditionReceivedForTrack.getFormatPdf().getKey();
                    final String thumbnailPath = baseStoragePath + FINAL_FOLDER + datedEditionReceivedForTrack.getFormatPdf().getKey() + "/" + "thumbnail.jpg";
                    // Shared by all page observers and by the thumbnail callback.
                    final DownloadedPdfProduct product = new DownloadedPdfProduct(datedEditionReceivedForTrack, null, null, null);


                    StartDownloadTraceWebservice startDownloadTraceWebservice = new StartDownloadTraceWebservice(datedEditionReceivedForTrack.getFormatPdf().getKey(),
                            new StartDownloadTraceWebserviceListener() {

                                @Override
                                public void onServiceStarted(WebService webservice) {

                                }

                                @Override
                                public void onServiceFinished(WebService webservice) {
                                    //Empty for now
                                }

                                @Override
                                public void onError(WebServiceException exception, WebService webService) {
                                    // A failed start trace posts this error and downloads no page.
                                    result.postValue(DownloadProduct.error(exception.getMessage(), null));
                                }

                                @Override
                                public void downloadTraceParsed(String key) {
                                    // Kept so the end trace can be sent with the same key once all
                                    // pages have succeeded.
                                    product.trackingKey = key;

                                    // Completion is detected only when the success count equals
                                    // this number, so it must match the number of pages that
                                    // contain a file.
                                    final int finalNumberOfPages = datedEditionReceivedForTrack.getFormatPdf().getNumberOfAvailablePages();
                                    // Only successful pages are collected here; failed ones go to
                                    // product.failedDownloadedPages. Both are changed only in
                                    // observer callbacks, which LiveData runs on the main thread.
                                    final List<Page> currentNumberOfDownloadedPage = new ArrayList<>();

                                    // All page downloads are started together, without waiting for
                                    // one another.
                                    for (Book book : datedEditionReceivedForTrack.getFormatPdf().getBooks()) {
                                        for (Page page : book.getPages()) {
                                            // Pages without a file are never downloaded and never
                                            // counted.
                                            if (page.isContainFile()) {

                                                final LiveData<DownloadProduct<DownloadedPagePdfProduct>> downloadLiveData = downloadPage(finalPath, datedEditionReceivedForTrack, book, page);

                                                if (downloadLiveData != null) {
                                                    // Source observers of a MediatorLiveData run only
                                                    // while result itself has an active observer, so
                                                    // pages are tallied only while someone observes it.
                                                    result.addSource(downloadLiveData, new Observer<DownloadProduct<DownloadedPagePdfProduct>>() {
                                                        @Override
                                                        public void onChanged(@Nullable DownloadProduct<DownloadedPagePdfProduct> downloadedPagePdfProduct) {
                                                            if (downloadedPagePdfProduct != null) {
                                                                // Only SUCCESS and ERROR are handled; starting,
                                                                // loading and unpacking states of a page are
                                                                // ignored.
                                                                switch (downloadedPagePdfProduct.status) {
                                                                    case SUCCESS:
                                                                        // Removing the source once a final state arrives
                                                                        // means each page is counted only once.
                                                                        result.removeSource(downloadLiveData);

                                                                        currentNumberOfDownloadedPage.add(downloadedPagePdfProduct.data.requestedPage);

                                                                        product.filePath = finalPath;

                                                                        // Full success requires every page to have
                                                                        // succeeded.
                                                                        if (currentNumberOfDownloadedPage.size() == finalNumberOfPages) {
                                                                            product.isComplete = true;
                                                                            product.fileSize = FileUtils.getFileSizeInMb(product.filePath);

                                                                            result.postValue(DownloadProduct.success(product));

                                                                            // The end trace is sent only after full success, and
                                                                            // its outcome is ignored.
                                                                            EndDownloadTraceWebservice endDownloadTraceWebservice = new EndDownloadTraceWebservice(product.trackingKey, new WebServiceListener() {

                                                                                @Override
                                                                                public void onServiceStarted(WebService webService) {

                                                                                }

                                                                                @Override
                                                                                public void onServiceFinished(WebService webService) {

                                                                                }

                                                                                @Override
                                                                                public void onError(WebServiceException e, WebService webService) {

                                                                                }
                                                                            });
                                                                            endDownloadTraceWebservice.start();
                                                                        }
                                                                        else if (currentNumberOfDownloadedPage.size() + product.failedDownloadedPages.size() == finalNumberOfPages) {
                                                                            result.postValue(DownloadProduct.error("Erreur lors du téléchargement sur " + product.failedDownloadedPages.size() + " pages", product));

                                                                        } else {
                                                                            // Example: 3 of 12 pages done posts 3 / 12 * 100 =
                                                                            // 25.0.
                                                                            result.postValue(DownloadProduct.loading(product, (((float) currentNumberOfDownloadedPage.size()) / finalNumberOfPages * 100), null));
                                                                        }

                                                                        break;
                                                                    // A failed page posts nothing until every page is
                                                                    // accounted for; only then is the overall error
                                                                    // posted.
                                                                    case ERROR:
                                                                        result.removeSource(downloadLiveData);

                                                                        product.failedDownloadedPages.add(downloadedPagePdfProduct.data.requestedPage);
                                                                        if (currentNumberOfDownloadedPage.size() + product.failedDownloadedPages.size() == finalNumberOfPages) {
                                                                            result.postValue(DownloadProduct.error("Erreur lors du téléchargement sur " + product.failedDownloadedPages.size() + " pages", product));
                                                                        }
                                                                        break;
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                    // The thumbnail download starts right after the trace request, without waiting
                    // for its result.
                    startDownloadTraceWebservice.start();
                    if (!StringUtils.isEmpty(datedEditionReceivedForTrack.getImageUrl())) {

                        DownloadImageThumbnailWebservice downloadImageThumbnailWebservice = new DownloadImageThumbnailWebservice(
                                thumbnailPath,
                                datedEditionReceivedForTrack.getImageUrl(),
                                new DownloadImageThumbnailWebserviceListener() {
                                    @Override
                                    public void onServiceStarted(WebService webservice) {

                                    }

                                    @Override
                                    public void onServiceFinished(WebService webservice) {

                                    }

                                    @Override
                                    public void onError(WebServiceException exception, WebService webService) {

                                    }

                                    @Override
                                    public void downloadEnded() {
                                        product.thumbnailPath = thumbnailPath;
                                        // Posted without a canceller, because the PDF flow offers
                                        // none.
                                        result.postValue(DownloadProduct.thumbnailLoaded(product, null));
                                    }
                                }
                        );
                        downloadImageThumbnailWebservice.start();
                    }
                }
            });
            // The whole PDF chain begins here and runs asynchronously; result is returned before
            // any state arrives.
            editionPdfDetailWebservice.start();
        } else {
            // Invalid input is reported on the returned LiveData instead of as a null return.
            result.postValue(DownloadProduct.error("Aucune édition à télécharger.", new DownloadedPdfProduct(datedEdition, null, null, null)));
        }

        return result;
    }

}
