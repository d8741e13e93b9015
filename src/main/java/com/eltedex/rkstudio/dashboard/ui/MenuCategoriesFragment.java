/*
 * Shows one of four panels picked by the "category" argument: offers, contact details, collections
 * or loyalty rewards, all built from the login response JSON kept in shared preferences. Offers
 * become inflated rows whose tap starts processClaimIt, which posts a claim in the background and,
 * on success, marks the offer claimed and rebuilds the rows. Collections show as a grid grouped by
 * item type when types exist, otherwise as a list that opens CollectionDialog. Rewards stages are
 * sorted by the loyalty type and handed to RewardAdapter. The offers list and selectedOffer are
 * shared between the row click handler and the claim task.
 */
package com.eltedex.rkstudio.dashboard.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltedex.rkstudio.Login.dto.BusinessCollection;
import com.eltedex.rkstudio.Login.dto.LoginResponse;
import com.eltedex.rkstudio.Login.dto.LoyaltyResponse;
import com.eltedex.rkstudio.Login.dto.LoyaltyStages;
import com.eltedex.rkstudio.Offer.dto.ClaimRequest;
import com.eltedex.rkstudio.Offer.dto.ClaimResponse;
import com.eltedex.rkstudio.R;
import com.eltedex.rkstudio.Reward.ui.RewardAdapter;
import com.eltedex.rkstudio.collections.ui.CollectionScreen;
import com.eltedex.rkstudio.common.UtilMethods;
import com.eltedex.rkstudio.dashboard.dto.Location;
import com.eltedex.rkstudio.dashboard.dto.Offers;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click listener only for the store phone number view; offer rows and collection items
 * get their own anonymous listeners.
 */
public class MenuCategoriesFragment extends Fragment implements View.OnClickListener{
	GridView myGrid;
	int screenWidth, screenHeight;
	/**
	 * collectionImages and collectionName are parallel arrays filled by displayCollection, in the
	 * same order as collectionsArr, and are passed whole to CollectionDialog.
	 */
	String category, view, collectionImages[], collectionName[];
	RelativeLayout collectionScroll, rewardslayout, about;
	ListView collections, rewardsView;
	ScrollView offerScroll, aboutScroll;
	LinearLayout offersView;
	LoginResponse dashboardResponse;
	LoyaltyResponse rewardResponse;
	ArrayList<Offers> offers;
	ArrayList<LoyaltyStages> rewardList = new ArrayList<LoyaltyStages>();
	/**
	 * Index into offers of the offer being claimed; it stays -1 until an unclaimed row is tapped,
	 * and the claim task reads it both off and on the UI thread.
	 */
	int selectedOffer = -1;
	/**
	 * Holds either the deduplicated list that starts with an "All" entry (grid case) or the raw
	 * collections list (list case).
	 */
	ArrayList<BusinessCollection> collectionsArr;
	DisplayMetrics metrics = new DisplayMetrics();
	RewardAdapter rewardAdapter;
	TextView mobile, address, comingsoon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.jewelleryfragment,container,false);
		category=getArguments().getString("category");
		view = getArguments().getString("view");
		// The stored login response feeds the offers, collections and rewards branches below.
		SharedPreferences pref = getActivity().getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String loginresponse = pref.getString("login_response", null);
		dashboardResponse = gson.fromJson(loginresponse, LoginResponse.class);
		offersView = (LinearLayout) v.findViewById(R.id.offersView);
		about = (RelativeLayout) v.findViewById(R.id.about);
		collections = (ListView) v.findViewById(R.id.collections);
		rewardsView = (ListView) v.findViewById(R.id.rewardsView);
		myGrid = (GridView) v.findViewById(R.id.myGrid);
		collectionScroll = (RelativeLayout) v.findViewById(R.id.collectionScroll);
		offerScroll = (ScrollView) v.findViewById(R.id.offerScroll);
		aboutScroll = (ScrollView) v.findViewById(R.id.aboutScroll);
		rewardslayout = (RelativeLayout) v.findViewById(R.id.rewardslayout);
		comingsoon =(TextView) v.findViewById(R.id.comingsoon);
		address =(TextView) v.findViewById(R.id.address);
		mobile =(TextView) v.findViewById(R.id.mobile);
		mobile.setOnClickListener(this);
		String location = pref.getString("location", null);
		Location locationResponse = gson.fromJson(location, Location.class);
		// With no stored location an empty Location stands in, so the number and address views can
		// still be filled.
		if(locationResponse==null) locationResponse = new Location();
		mobile.setText(locationResponse.getStore_number());
		// A null, empty or whitespace-only address is shown as "N/A".
		if(locationResponse.getAddress()!=null && locationResponse.getAddress().trim().length()>0){
			address.setText(locationResponse.getAddress());
		}else{
			address.setText("N/A");
		}
		// screenHeight is later passed to CollectionImageAdapter for the list rows.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth=metrics.widthPixels;
		screenHeight=metrics.heightPixels;
		// Categories are matched by substring and the first match wins; a category matching none
		// leaves every panel as the layout sets it.
		if(category.contains("Offers")){
			offerScroll.setVisibility(View.VISIBLE);
			aboutScroll.setVisibility(View.GONE);
			collectionScroll.setVisibility(View.GONE);
			rewardslayout.setVisibility(View.GONE);
			offers = dashboardResponse.getOffers();
			displayOffers();
		}else if(category.contains("Contact")){
			offerScroll.setVisibility(View.GONE);
			aboutScroll.setVisibility(View.VISIBLE);
			collectionScroll.setVisibility(View.GONE);
			rewardslayout.setVisibility(View.GONE);
		}else if(category.contains("Collection")){
			offerScroll.setVisibility(View.GONE);
			aboutScroll.setVisibility(View.GONE);
			collectionScroll.setVisibility(View.VISIBLE);
			rewardslayout.setVisibility(View.GONE);
			// uniqueList records the trimmed item types already seen, so each type enters
			// collectionsArr once.
			List<String> uniqueList = new ArrayList<String>();
			collectionsArr = new ArrayList<BusinessCollection>();
			int size = dashboardResponse.getCollections().size();
			// With zero or one collection the loop is skipped, uniqueList stays empty and the
			// plain list is shown.
			if(size>1){
			// one entry per distinct item type, preceded by an "All" entry
			for (BusinessCollection businesscollection : dashboardResponse.getCollections()) {
				if(businesscollection.getItemType()!=null && businesscollection.getItemType().trim().length()>0){
					if(!uniqueList.contains(businesscollection.getItemType().trim())){
						uniqueList.add(businesscollection.getItemType().trim());
						// The "All" entry is added just once, before the first distinct type, and
						// borrows the image of the last collection. Example: types Ring, Chain,
						// Ring, blank give [All, first Ring, Chain].
						if(collectionsArr.size()==0){
							BusinessCollection businesscollectionObj = new BusinessCollection();
							businesscollectionObj.setItemType("All");
							businesscollectionObj.setImageName(dashboardResponse.getCollections().get(size-1).getImageName());
							collectionsArr.add(businesscollectionObj);
						}
						collectionsArr.add(businesscollection);
					}
				}
			}
			}
			// No collection had a non-blank type, so every collection is listed as-is instead of
			// grouped.
			if(uniqueList.size()==0){
				collectionsArr = dashboardResponse.getCollections();
				collectionScroll.setVisibility(View.VISIBLE);
				myGrid.setVisibility(View.GONE);
				displayCollection();
			}else{
				collectionScroll.setVisibility(View.GONE);
				myGrid.setVisibility(View.VISIBLE);
				displayGridCollection();
			}
		}else if(category.contains("Rewards")){
			offerScroll.setVisibility(View.GONE);
			aboutScroll.setVisibility(View.GONE);
			collectionScroll.setVisibility(View.GONE);
			rewardslayout.setVisibility(View.VISIBLE);
			rewardResponse = dashboardResponse.getLoyalty();
			// Stages must be present and non-empty; otherwise the rewards list stays without an
			// adapter.
			if(rewardResponse!=null && rewardResponse.getStages()!=null && rewardResponse.getStages().size()!=0){
				// VISIT sorts by stage_visit, POINT by stage_points, and any other type falls back
				// to stage_amount.
				if(rewardResponse.getLoyalty_type().equalsIgnoreCase("VISIT")){
					ArrayList<LoyaltyStages> sorted= sortLoyaltyVisits(rewardResponse.getStages());
					listView(sorted);
				}else if(rewardResponse.getLoyalty_type().equalsIgnoreCase("POINT")){
					ArrayList<LoyaltyStages> sorted= sortLoyaltyPoints(rewardResponse.getStages());
					listView(sorted);
				}else{
					ArrayList<LoyaltyStages> sorted= sortLoyaltyAmount(rewardResponse.getStages());
					listView(sorted);
				}
			}
		}
		return v;
	}

	/**
	 * Shows a dialog that can't be cancelled by back or outside taps; the OK button only closes
	 * it.
	 */
	public void showDialog(String string) {

		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
		myAlertDialog.setTitle(getResources().getString(R.string.app_name));
		myAlertDialog.setMessage(string);
		myAlertDialog.setCancelable(false);
		myAlertDialog.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		myAlertDialog.show();

	}

	/**
	 * Replaces rewardList with the sorted stages and needs rewardResponse already set, since it
	 * passes the trimmed loyalty type to the adapter.
	 */
	public void listView(ArrayList<LoyaltyStages> sortedStages)
	{
		rewardList = sortedStages;
		rewardAdapter=new RewardAdapter(getActivity(), rewardList, rewardResponse.getLoyalty_type().trim());
		rewardsView.setAdapter(rewardAdapter);
	}

	/**
	 * Sorts the given list in place, ascending by stage_visit parsed as a float, and returns that
	 * same list. Numeric comparison puts "9" before "10", where string order would not.
	 */
	private ArrayList<LoyaltyStages> sortLoyaltyVisits(ArrayList<LoyaltyStages> arrayList) 
	{
		Collections.sort(arrayList, new Comparator<LoyaltyStages>() {
			@Override
			public int compare(LoyaltyStages lhs,
					LoyaltyStages rhs) {
				return Float.parseFloat(lhs.getStage_visit()) > Float.parseFloat(rhs.getStage_visit()) ? 1
						: Float.parseFloat(lhs.getStage_visit()) < Float.parseFloat(rhs.getStage_visit()) ? -1
								: 0;
			}
		});
		return arrayList;
	}
	
	/**
	 * Same in-place ascending sort as sortLoyaltyVisits, keyed on stage_amount.
	 */
	private ArrayList<LoyaltyStages> sortLoyaltyAmount(ArrayList<LoyaltyStages> arrayList) 
	{
		Collections.sort(arrayList, new Comparator<LoyaltyStages>() {
			@Override
			public int compare(LoyaltyStages lhs,
					LoyaltyStages rhs) {
				return Float.parseFloat(lhs.getStage_amount()) > Float.parseFloat(rhs.getStage_amount()) ? 1
						: Float.parseFloat(lhs.getStage_amount()) < Float.parseFloat(rhs.getStage_amount()) ? -1
								: 0;
			}
		});
		return arrayList;
	}
	
	/**
	 * Same in-place ascending sort as sortLoyaltyVisits, keyed on stage_points.
	 */
	private ArrayList<LoyaltyStages> sortLoyaltyPoints(ArrayList<LoyaltyStages> arrayList) 
	{
		Collections.sort(arrayList, new Comparator<LoyaltyStages>() {
			@Override
			public int compare(LoyaltyStages lhs,
					LoyaltyStages rhs) {
				return Float.parseFloat(lhs.getStage_points()) > Float.parseFloat(rhs.getStage_points()) ? 1
						: Float.parseFloat(lhs.getStage_points()) < Float.parseFloat(rhs.getStage_points()) ? -1
								: 0;
			}
		});
		return arrayList;
	}
	/**
	 * Appends one inflated row per offer to offersView without clearing it, so a caller that
	 * redraws must remove the old rows first.
	 */
	private void displayOffers() {
			if(offers!=null && offers.size()>0){
				for(int i=0;i<offers.size();i++){
				LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(
					      Context.LAYOUT_INFLATER_SERVICE);
				View offerView = vi.inflate(R.layout.offfer_fragment, null);
				// the view id carries the offer index, offset by 1000
				offerView.setId(i+1000);
				ImageView offerImage = (ImageView) offerView.findViewById(R.id.offerImage);
				TextView offerDescription = (TextView) offerView.findViewById(R.id.offerDescription);
				TextView claimBtn = (TextView)offerView.findViewById(R.id.claimBtn);
				// An image is loaded only when the offer has a non-empty image name, whose trimmed
				// value is appended to the coupon base path.
				if(offers.get(i).getOfferImage()!=null && offers.get(i).getOfferImage().length()>0){
					Picasso.with(getActivity()).load("https://files.example/public/coupons/"+offers.get(i).getOfferImage().trim()).into(offerImage);
					Log.e("gallery","url = https://files.example/public/coupons/"+offers.get(i).getOfferImage().trim());
				}
				
				// "yes" in any case marks the offer claimed with the disabled style; any other
				// value, null included, shows an active Claim button.
				if(offers.get(i).getIsClaimed()!=null && offers.get(i).getIsClaimed().equalsIgnoreCase("yes")){
					claimBtn.setBackgroundResource(R.drawable.claimbtndis);
					claimBtn.setTextColor(getResources().getColor(R.color.graytextcolor));
					claimBtn.setText("Claimed");
				}else{
					claimBtn.setBackgroundResource(R.drawable.claimbtnbg);
					claimBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
					claimBtn.setText("Claim");
				}
				
				String offerDescriptionText = offers.get(i).getOfferDesc();
				offerDescription.setText(offerDescriptionText);
				offerView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // Recovers the offer index from the view id; for example id 1003 gives
						 // offer 3.
						 int id = v.getId() - 1000;
						// Only offers whose flag is null or "no" start a claim; a tap on any other
						// value, such as "Yes", does nothing.
						if(offers.get(id).getIsClaimed()==null || offers.get(id).getIsClaimed().equalsIgnoreCase("no")){
							selectedOffer = id;
							new processClaimIt().execute("");	
						}
					}
				});
				offersView.addView(offerView);
				}
			}
	}

	/**
	 * Fills the parallel name and image arrays from collectionsArr, using "" for a missing item
	 * name, then binds the list.
	 */
	private void displayCollection() {
			collectionImages = new String[collectionsArr.size()];
			collectionName = new String[collectionsArr.size()];
			if(collectionsArr!=null && collectionsArr.size()>0){
				// The coming-soon text is hidden only when there is at least one collection.
				comingsoon.setVisibility(View.GONE);
				for(int i=0;i<collectionsArr.size();i++){
					collectionImages[i]=collectionsArr.get(i).getImageName();
					if(collectionsArr.get(i).getItemName()!=null){
					collectionName[i]=collectionsArr.get(i).getItemName();
					}else{
						collectionName[i]="";
					}
				}
			collections.setAdapter(new CollectionImageAdapter(getActivity(),collectionsArr, screenHeight));
			
				collections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
						Intent viewFull=new Intent(getActivity(), CollectionDialog.class);
						// CollectionDialog gets the tapped image name plus the full image and name
						// arrays and the tapped position.
						viewFull.putExtra("imageName", collectionsArr.get(position).getImageName().trim());
						viewFull.putExtra("collectionImages", collectionImages);
						viewFull.putExtra("pos", position);
						viewFull.putExtra("collectionName", collectionName);
						startActivity(viewFull);
				}
			});
			}
	}

	
	/**
	 * Tapping a grid cell opens CollectionScreen with that cell's item type, so the leading entry
	 * passes "All".
	 */
	private void displayGridCollection() {
		
			myGrid.setAdapter(new GridImageAdapter(getActivity(),collectionsArr));
			myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Intent collectionIntent=new Intent(getActivity(), CollectionScreen.class);
					collectionIntent.putExtra("type", collectionsArr.get(position).getItemType());
					startActivity(collectionIntent);
				}
			});
	}
	
	@Override
	public void onClick(View v) {
		// The stored location is read again at tap time rather than reusing the one read in
		// onCreateView.
		if(v==mobile){
			  Intent callIntent = new Intent(Intent.ACTION_DIAL);
			  	SharedPreferences pref = getActivity().getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE);
				Gson gson = new Gson();
				String location = pref.getString("location", null);
				Location locationResponse = gson.fromJson(location, Location.class);
			  callIntent.setData(Uri.parse("tel:"+locationResponse.getStore_number()));
			  startActivity(callIntent);
			}
	}
	/**
	 * A new task is created for each claim; its progress dialog is built at creation time from the
	 * fragment's activity.
	 */
	private class processClaimIt extends AsyncTask<String, Void, Void>{
		String response;
		private ProgressDialog Dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			Dialog.setCancelable(false);
			Dialog.setMessage("Please wait..");
			Dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// The request is built from the offer at selectedOffer, which the row click handler
			// set just before executing.
			ClaimRequest claimRequest = new ClaimRequest();
			claimRequest.setOfferId(offers.get(selectedOffer).getOfferId());
			claimRequest.setOfferType(offers.get(selectedOffer).getOfferType());
			claimRequest.setIsAssociated("yes");
			  	SharedPreferences pref = getActivity().getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE);
				String userNumber = pref.getString("number", null);	
				String customerName = pref.getString("custName", null);
				// A missing customer id is sent as 0.
				int customerId = pref.getInt("custId", 0);
				// The business id is a fixed value rather than one read from preferences.
				claimRequest.setBusinessId(13471242);
				claimRequest.setUserId(customerId);
				if(customerName!=null && customerName.length()>0){
					claimRequest.setUserName(customerName);
				}else{
					claimRequest.setUserName("");
				}
				claimRequest.setUserNumber(userNumber);
				// The request is serialised to JSON and sent through soapConnection; the raw reply
				// is kept in response for onPostExecute.
				response = UtilMethods.INSTANCE.soapConnection("http://tempuri.org/", "claimIt", "http://tempuri.org", "https://app.example/api_salon", UtilMethods.INSTANCE.createJSONString(claimRequest));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Dialog.dismiss();
			// The connection helper's network failure text is matched literally; any other reply
			// is parsed as ClaimResponse JSON.
			if(response.equalsIgnoreCase("Unable to access the Internet. Please check your network connection and try again."))
			{
				showDialog("Unable to access the Internet. Please check your network connection and try again.");	
			}	
			else
			{
				Gson gson = new Gson();
				ClaimResponse claimResponse = gson.fromJson(response, ClaimResponse.class);
				// On success the offer is marked "Yes" and the rows are rebuilt, so its button
				// reads Claimed and further taps on it are ignored. removeAllViews is needed
				// because displayOffers only appends.
				if(claimResponse.getStatus().equalsIgnoreCase("success")){
					offers.get(selectedOffer).setIsClaimed("Yes");
					offersView.removeAllViews();
					displayOffers();
					showDialog("Thank you. Please visit the business at your earliest convenience to redeem this offer.");
				}else{
					showDialog(claimResponse.getMessage());
				}
			}
		}
	}
}
