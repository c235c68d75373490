package com.e_i.presse.view.kiosk.catalog;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.InAppProductInformation;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.AppsFlyerAnalyticsHelper;
import com.e_i.presse.helpers.evdarix.EvdarixHelper;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.SwipeRefreshFragmentBase;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.kiosk.KioskUtils;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Fragment which manages the content of Kiosk Catalog flow.
 */

public class CatalogFragment extends SwipeRefreshFragmentBase<CatalogFragment.Listener>
		implements CatalogRecyclerViewAdapter.CatalogRecyclerViewAdapterListener, ScrollToTopInterface {

	/**
	 * Filled with the edition code and the compact UTC publication date, then appended to the
	 * website base URL.
	 */
	public static final String EVDARIX_RELATIVE_URL = "/liseuse/%s/%s";
	public static final String KIOSK_URL = ApplicationData.getWebsiteBaseUrl() + "/liseuse/editions-numeriques";

	/**
	 * Listener used to propagate user actions on the Catalog tab to the activity.
	 */
	public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
		/**
		 * Method called when a PdfDownloadedProduct is downloaded and should be launched by the activity.
		 * @param downloadedPdfProduct the downloaded product to launch.
		 */
		void launchReader(final DownloadedPdfProduct downloadedPdfProduct);

		/**
		 * Method called when user has clicked on the connection button.
		 */
		void userHasClickedOnConnexion();

		/**
		 * Method called when user has clicked on subscribe button.
		 */
		void userHasClickedOnSubscribeButton(final String url);

		/**
		 * Method called when user has clicked to modify his favorite edition.
		 */
		void userHasClickedOnModifyButton(final String favoriteEditionCode);

		/**
		 * Method called when user has clicked to change his offer.
		 */
		void userHasClickedOnChangeOffer();

		/**
		 * Method called when user has successfully purchased a new offer with in app purchases.
		 * @param loggedUser indicates if user was logged when he purchased the offer.
		 * @param imageUrl the url of the purchased product image.
		 */
		void userHasSuccessfullyPurchased(final boolean loggedUser, final String imageUrl);
	}

	//View model of the fragment.
	public CatalogFragmentViewModel viewModel;
	//RecyclerView and its adapter.
	public RecyclerView recyclerView;
	/**
	 * Created in onCreateView and cleared in onDestroyView, so it is null while no view exists.
	 */
	public CatalogRecyclerViewAdapter adapter;

	//Indicates if an edition is already downloading.
	public boolean isEditionDownloading = false;

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_kiosk_catalog_layout;
	}

	@Override
	public int getLoadingView() {
		return R.id.loading_view;
	}

	@Override
	public int getSwipeRefreshLayout() {
		return R.id.kiosk_swiperefreshlayout;
	}

	@Override
	public int getNetworkErrorView() {
		return R.id.no_network_view;
	}

	@Override
	public int getNoDataView() {
		return R.id.no_data_view;
	}

	@Override
	public void handleAnalyticsTag() {
		//Track screen view.
		if (this.getUserVisibleHint() && this.viewModel != null) {
			this.viewModel.tagScreenView();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//Create the view model.
		final CatalogFragmentViewModel.Factory factory = new CatalogFragmentViewModel.Factory(BaseApplication.getApplication());
		this.viewModel = new ViewModelProvider(this, factory).get(CatalogFragmentViewModel.class);

		// Observers are bound to the view lifecycle so they are removed when the view is destroyed
		// and are not duplicated when it is recreated.
		if (this.getViewLifecycleOwner() != null) {
			//Observe the load state value.
			this.viewModel.getLoadState().observe(this.getViewLifecycleOwner(), new LoadingFragmentBase.InitialLoadStateObserver());

			//Observe the dated editions list.
			this.viewModel.getDatedEditions().observe(this.getViewLifecycleOwner(), new Observer<List<ElementBase>>() {
				@Override
				public void onChanged(@Nullable final List<ElementBase> datedEditions) {
					//If dated editions are not empty, submit them to the adapter.
					if (datedEditions != null && !datedEditions.isEmpty()) {
						// An empty or null list is ignored, so the adapter keeps showing its
						// previous content.
						CatalogFragment.this.adapter.submitList(datedEditions);
					}
				}
			});

			//Observe the edition downloading value.
			this.viewModel.isEditionDownloadingLiveData().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
				@Override
				public void onChanged(@Nullable final Boolean isEditionDownloading) {
					if (isEditionDownloading != null) {
						CatalogFragment.this.isEditionDownloading = isEditionDownloading;
					}
				}
			});

			//Observe the in app purchase livedata.
			this.viewModel.getInAppPurchase().observe(this.getViewLifecycleOwner(), new Observer<Event<ResourceBase<PurchaseOrderDto>>>() {
				@Override
				public void onChanged(@Nullable final Event<ResourceBase<PurchaseOrderDto>> purchaseOrderEvent) {
					// Loading states are only peeked so that the event is consumed just once, by
					// the final success or error result.
					if (purchaseOrderEvent != null && !purchaseOrderEvent.peekContent().isLoading()) {
						final ResourceBase<PurchaseOrderDto> purchaseOrderDto = purchaseOrderEvent.getContentIfNotHandled();
						//At the end of the process, handle the success or display a message in case of failure.
						if (purchaseOrderDto != null) {
							if (purchaseOrderDto.isSuccess()) {
								//Notify the listener of the successful purchase.
								if (CatalogFragment.this.listener != null && CatalogFragment.this.viewModel.getUserValue() == null) {
									CatalogFragment.this.listener.userHasSuccessfullyPurchased(false, CatalogFragment.this.viewModel.getProductImageUrl());
								}

								//Track the successful purchase, if the price is set.
								final PurchaseOrderDto purchaseOrder = purchaseOrderDto.getData();
								if (purchaseOrder != null && purchaseOrder.price != null) {
									AppsFlyerAnalyticsHelper.logSuccessfulInAppPurchase(getContext(), purchaseOrder.price);
									//In analytics, retrieve the payment order identifier.
									final PurchaseOrder order = purchaseOrder.purchaseOrder;
									// An empty order id is sent when the purchase order or its id
									// is missing.
									CatalogFragment.this.viewModel.tagSuccessfulPurchase(order != null && !StringUtils.isEmpty(order.getOrderId()) ?
											purchaseOrder.purchaseOrder.getOrderId() : "", purchaseOrder.price);
								}
							}
							else if (purchaseOrderDto.isError()) {
								//In case of error, try to get and display the error message.
								final String errorMessage = ((ResourceError) purchaseOrderDto).message;
								// Falls back to a generic error text when the server message is
								// empty.
								final MessageDialog messageDialog = MessageDialog.newInstance(R.string.common_msg_info, StringUtils.isEmpty(errorMessage) ?
								getString(R.string.common_error_data) : errorMessage, R.string.common_action_ok, new MessageDialog.Listener() {
									@Override
									public void userHasValidatedMessageDialog() {}

									@Override
									public void userHasDismissedDialog(final DialogFragmentBase dialog) {}
								});
								messageDialog.show(CatalogFragment.this.getChildFragmentManager(), "error");
							}
						}
					}
				}
			});

			//Observe the product information.
			this.viewModel.getProductInformation().observe(this.getViewLifecycleOwner(), new Observer<Event<Resource<InAppProductInformation>>>() {
				@Override
				public void onChanged(@Nullable final Event<Resource<InAppProductInformation>> inAppProductInformationEvent) {
					if (inAppProductInformationEvent != null) {
						final Resource<InAppProductInformation> peekResource = inAppProductInformationEvent.peekContent();
						// A loading resource is only peeked, so it stays unconsumed until a final
						// status arrives.
						if (peekResource != null && peekResource.status != Status.LOADING) {
							final Resource<InAppProductInformation> resource = inAppProductInformationEvent.getContentIfNotHandled();
							if (resource != null) {

								final InAppProductInformation inAppProductInformation = resource.data;
								// The click is tagged and the image saved only on success; the
								// purchase below is started whatever the final status, with an
								// empty title when no information or title is available.
								if (resource.status == Status.SUCCESS && inAppProductInformation != null) {
									//Track event that user has clicked on subscribe button.
									AnalyticsHelper.tagClickOnSubscribeInKiosk();
									//Retrieve the product image.
									CatalogFragment.this.viewModel.setProductImageUrl(inAppProductInformation.getImageUrl());
								}
								//Start the purchase.
								CatalogFragment.this.viewModel.launchInAppPurchase(CatalogFragment.this.getActivity(), CatalogFragment.this.isUserAuthenticated(),
										inAppProductInformation != null && !StringUtils.isEmpty(inAppProductInformation.getTitle()) ? inAppProductInformation.getTitle() : "");
							}
						}
					}
				}
			});
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		//Initialize the recycler view.
		if (view != null) {
			//Initialize the adapter.
			this.adapter = new CatalogRecyclerViewAdapter(this);

			//Initialize the adapter on the recyclerview.
			this.recyclerView = view.findViewById(R.id.catalog_recyclerview);
			this.recyclerView.setAdapter(this.adapter);

			//Use Linear layout.
			this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(),
					LinearLayoutManager.VERTICAL, false));

			//Disable change animations.
			final DefaultItemAnimator animator = (DefaultItemAnimator) this.recyclerView.getItemAnimator();
			// The cast assumes the recycler view still uses its default item animator; disabling
			// change animations avoids cross-fade flicker when list items are updated.
			animator.setSupportsChangeAnimations(false);

			//Add decoration on item.
			this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
					// Adds a 15dp gap below every item, converted to pixels for the current screen
					// density.
					outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, view.getContext().getResources().getDisplayMetrics());
				}
			});
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// Dropped before the parent call so the fragment does not hold views after they are
		// destroyed.
		this.adapter = null;
		this.recyclerView = null;

		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		if (this.viewModel != null) {
			this.viewModel.refreshKiosk(this.isUserAuthenticated());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		//Refresh the user capabilities, in case we have subscribed before.
		if (this.viewModel != null) {
			// Called on every resume, so rights gained elsewhere, for example after subscribing,
			// appear on return.
			this.viewModel.refreshUserCapabilities();
		}
	}

	@Override
	public void scrollFragmentToTop() {
		//Scroll the recycler view to the top
		if (this.recyclerView != null) {
			this.recyclerView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		//If the hint has become true and initialization in onActivityCreated has already been done, track the screen view.
		if (isVisibleToUser && this.viewModel != null) {
			this.handleAnalyticsTag();
		}
	}

	@Override
	public void userHasClickedOnCancel(final EditionElement editionElement) {
		//When user clicks on "cancel" button, the download should be cancelled.
		final DatedEdition canceledDatedEdition = this.viewModel != null ? this.viewModel.getDatedEditionByCode(editionElement) : null;
		if (canceledDatedEdition != null) {
			this.viewModel.cancelDownload(canceledDatedEdition);
		}
	}

	@Override
	public void userHasClickedOnChangeOffer() {
		if (this.listener != null) {
			//Track the analytics.
			AnalyticsHelper.tagClickOnChangeOfferInKiosk();
			this.listener.userHasClickedOnChangeOffer();
		}
	}

	@Override
	public void userHasClickedOnConnectionButton() {
		if (this.listener != null) {
			//Track the analytics.
			AnalyticsHelper.tagClickOnConnectionInKiosk();
			this.listener.userHasClickedOnConnexion();
		}
	}

	@Override
	public void userHasClickedOnDescriptionButton(final boolean isEssential) {
		//Launch the subscription flow.
		if (this.listener != null) {
			if (isEssential) {
				//Track purchase click for an edition.
				AnalyticsHelper.tagClickOnMoreInfoForEssentialInKiosk();
				//If user has Essential offer, we ask to change his offer.
				this.listener.userHasClickedOnChangeOffer();
			}
			else {
				//If user doesn't have Essential offer (connected or not), we ask to subscribe to Digital offer.
				AnalyticsHelper.tagClickOnMoreInfoInKiosk();
				this.listener.userHasClickedOnSubscribeButton(KIOSK_URL);
			}
		}
	}

	@Override
	public void userHasClickedOnEdition(final EditionElement editionElement) {
		//If edition is not null, open it or download the first format the user is allowed to access.
		if (!StringUtils.isEmpty(editionElement.editionKey)) {
			final DatedEdition datedEdition = this.viewModel != null ? this.viewModel.getDatedEditionByCode(editionElement) : null;
			if (datedEdition != null) {
				// Only one download at a time is allowed; this flag is kept in step with the view
				// model by the observer in onActivityCreated.
				if (!this.isEditionDownloading) {
					//Manage first downloaded products which are up to date, then products allowed to be downloaded.
					if (datedEdition instanceof DownloadedEvdarixProduct && !((DownloadedEvdarixProduct) datedEdition).shouldBeUpdated) {
						if (KioskUtils.isDownloadedProductInStorage((DownloadedProductBase) datedEdition)) {
							//If edition is in Evdarix format, open it in Evdarix activity.
							//Track analytics with dates for Evdarix format.
							AnalyticsHelper.tagEvdarixFormatScreen(datedEdition);
							if (datedEdition.getEdition() != null) {
								AnalyticsHelper.Kiosk.tagOpenFromCatalog(datedEdition.getEdition().getLabel(), datedEdition.getPublicationDate());
							}
							// The activity is cast to MainActivity, so this fragment must be
							// hosted by that activity.
							EvdarixHelper.openReader(this.getActivity(), (DownloadedEvdarixProduct) datedEdition, (MainActivity) this.getActivity());
						}
						else {
							this.handleDownloadedEditionNotInStorage((DownloadedProductBase) datedEdition);
						}
					}
					else if (datedEdition.getFormatEvdarix() != null && datedEdition.getFormatEvdarix().isUserGrantedAccess()) {
						//Check if user is allowed to access to Evdarix format.
						this.viewModel.downloadEditionInEvdarixFormat(datedEdition, this.isUserAuthenticated());
					}
					else if (datedEdition instanceof DownloadedPdfProduct && !((DownloadedPdfProduct) datedEdition).shouldBeUpdated) {
						if (KioskUtils.isDownloadedProductInStorage((DownloadedProductBase) datedEdition)) {
							//If edition is in Pdf format, launch the pdf reader.
							if (datedEdition.getEdition() != null) {
								AnalyticsHelper.Kiosk.tagOpenFromCatalog(datedEdition.getEdition().getLabel(), datedEdition.getPublicationDate());
							}
							//Launch the reader.
							this.listener.launchReader((DownloadedPdfProduct) datedEdition);
						}
						else {
							this.handleDownloadedEditionNotInStorage((DownloadedProductBase) datedEdition);
						}
					}
					else if (datedEdition.getFormatPdf() != null && datedEdition.getFormatPdf().isUserGrantedAccess()) {
						//Check if user is allowed to access to pdf format.
						this.viewModel.downloadEditionInPdfFormat(datedEdition);
					}
					else if (ApplicationData.isPurchaseFeatureActivated()){
						//If user is not allowed to access to the edition, open the subscription flow.
						if (this.listener != null) {
							if (this.viewModel.isUserEssential()) {
								//If user has Essential offer, ask him to change his offer.
								AnalyticsHelper.tagClickOnEditionWithEssentialSubscription();
								this.listener.userHasClickedOnChangeOffer();
							}
							else {
								//Otherwise, make user subscribe with the url of the selected edition.
								AnalyticsHelper.tagClickOnEditionWithoutSubscription();
								// Assumes the edition is not null here, unlike the analytics calls
								// above, which check it first.
								this.listener.userHasClickedOnSubscribeButton(ApplicationData.getWebsiteBaseUrl() + String.format(EVDARIX_RELATIVE_URL, datedEdition.getEdition().getCode(),
										DateToStringUtils.getCompactDateUtcFormat(datedEdition.getPublicationDate())));
							}
						}
					}
					else {
						//If user is not authenticated, display a dialog to invite him to sign in.
						if (this.isUserAuthenticated()) {
							//If user is logged, display a message to indicate he is not able to access to the selected edition.
							this.displayMessageToUser(R.string.kiosk_message_notallowed);
						}
						else {
							final MessageDialog messageDialog = MessageDialog.newInstance(R.string.common_msg_info, this.getString(R.string.kiosk_message_mustlogin),
									R.string.ident_action_submit, R.string.common_action_cancel, new MessageDialog.Listener() {
										@Override
										public void userHasValidatedMessageDialog() {
											//In case of validation of the dialog, redirect the user to the authentication flow.
											if (CatalogFragment.this.listener != null) {
												CatalogFragment.this.listener.userHasClickedOnConnexion();
											}
										}

										@Override
										public void userHasDismissedDialog(final DialogFragmentBase dialog) {
											//Do nothing here.
										}
									});
							messageDialog.show(this.getChildFragmentManager(), "connection");
						}
					}
				}
				else {
					//If an edition is already downloading, inform the user.
					this.displayMessageToUser(R.string.kiosk_message_maxdl);
				}
			}
			else {
				//If edition is not found, display a message to inform user.
				this.displayMessageToUser(R.string.common_error_data);
			}
		}
	}

	@Override
	public void userHasClickedOnModifyButton() {
		//User has clicked on button to modify his preference.
		if (this.listener != null) {

			// The view model is not null-checked here, unlike in the other click handlers.
			this.listener.userHasClickedOnModifyButton(this.viewModel.getFavoriteEditionCode());
		}
	}

	@Override
	public void userHasClickedOnSubscribeButton() {
		//User has clicked on button to subscribe to an offer.
		//Launch the Server request to check the sale rights with the user status.
		if (this.viewModel != null) {
			this.viewModel.checkProductInformation();
		}
	}

	/**
	 * Method used to display a message to user, informing him about the download of an edition.
	 * @param message the message to display.
	 */
	private void displayMessageToUser(final int message) {
		// A zero resource id or a detached view shows nothing.
		if (this.getView() != null && message != 0) {
			//If view is not null, display an alert.
			final Snackbar snackbar = Snackbar.make(this.getView(), message, Snackbar.LENGTH_LONG);
			snackbar.show();
		}
	}

	/**
	 * Method called when a downloaded edition should have been in storage, but it is not in it.
	 * In that case, indicate what happens to user, and remove the product from the view model.
	 * @param downloadedProduct the product that should have been in storage.
	 */
	private void handleDownloadedEditionNotInStorage(@Nullable final DownloadedProductBase downloadedProduct) {

		// The missing-edition dialog is shown even when the product is null; only the cleanup is
		// skipped.
		if (downloadedProduct != null) {
			//If edition has disappeared, remove it from the viewmodel, to clean the database, and inform the user.
			this.viewModel.removeEditionFromStorage(downloadedProduct);
		}

		//Display an alert.
		final MessageDialog messageDialog = MessageDialog.newInstance(R.string.common_msg_info, this.getString(R.string.kiosk_message_editionmissing),
				R.string.common_action_ok, new MessageDialog.Listener() {
					@Override
					public void userHasValidatedMessageDialog() {
						//Do nothing there.
					}

					@Override
					public void userHasDismissedDialog(final DialogFragmentBase dialog) {
						//Do nothing here.
					}
				});
		messageDialog.show(this.getChildFragmentManager(), "edition_error");
	}
}
