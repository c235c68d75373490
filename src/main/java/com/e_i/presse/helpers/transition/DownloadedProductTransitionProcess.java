/*
 * Rebuilds the stored list of downloaded products on the paging executor, keeping only the entries
 * whose file still exists on disk. A missing size, meaning null or not positive, is read from the
 * file in megabytes before the product is kept. The whole existing list is then deleted and the
 * kept list is added back, and the delete must come before the add.
 */
package com.e_i.presse.helpers.transition;

import androidx.annotation.NonNull;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedProductTransitionProcess {

    public final AppExecutors appExecutors;
    public final NewspaperRepository newspaperRepository;

    public DownloadedProductTransitionProcess(@NonNull BaseApplication application){
        this.appExecutors = application.getAppExecutors();
        this.newspaperRepository = application.getNewsPaperRepository();
    }

    public void launchProcess() {
        appExecutors.pagingThread().execute(new Runnable() {
            @Override
            public void run() {
                List<DownloadedProductBase> productsToAdd = new ArrayList<>();
                List<DownloadedProductBase> existingProducts = newspaperRepository.getDownloadedProductsValue();

                if(existingProducts != null && !existingProducts.isEmpty()){
                    for (DownloadedProductBase product: existingProducts) {

                        File productFile = new File(product.filePath);
                        if(productFile.exists()){
                            if(product.fileSize == null || product.fileSize <= 0){
                                product.fileSize = FileUtils.getFileSizeInMb(product.filePath);
                            }
                            productsToAdd.add(product);
                        }
                    }
                }
                // Deleting everything and re-adding drops the entries whose files are gone and
                // stores the refreshed sizes of the rest.
                newspaperRepository.deleteDownloadProducts(existingProducts);
                newspaperRepository.addDownloadedProducts(productsToAdd);
            }
        });
    }
}
