/*
 * Binds a list of Fso records to list rows and lets the user pick one record as the active one,
 * delete a record, call its phone number or open its location in a maps view. getView fills a
 * cached ViewHolder for each row, colors the row by schedule group sizes read from shared
 * preferences, attaches click listeners and sets the radio button from the stored selection. The
 * active record lives in the "OasisLite" preferences under san, pin, fso, targetsqf and radio_sel,
 * where radio_sel holds SAN and PIN joined by an underscore and decides which radio is checked.
 * Changing an existing selection and deleting a row both go through a yes/no dialog. After a
 * choice, notifyDataSetChanged makes getView rebind the rows, so the radio states follow the
 * stored selection.
 */
package com.raltavia.corelogics.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.raltavia.corelogics.AppUtil.AppUtility;
import com.raltavia.corelogics.AppUtil.HomeScreenCheckPoints;
import com.raltavia.corelogics.DBHandlers.FsoDBHandler;
import com.raltavia.corelogics.Models.Fso;
import com.raltavia.oasis.listners.OnSwipeTouchListener;
import com.raltavia.oasis.losdata.StringUtil;
import com.raltavia.oasislite.R;
import com.raltavia.screens.FsoDetailActivity;
import com.raltavia.screens.FsoListActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomAdapterFsoList extends ArrayAdapter<Fso> {

	/**
	 * Shared by every getView call and overwritten for each row. The listeners are given their own
	 * row's holder as an argument instead of reading this field later.
	 */
	ViewHolder viewHolder;

	/**
	 * Reassigned from the "OasisLite" preferences file by each helper before use. Click handlers
	 * read whichever instance was assigned last, which is always that same file.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private FsoDBHandler fsoDBHandler;
	private static final String TAG = "CustomAdapterFsoList";
	/**
	 * Not assigned anywhere in this class, so it keeps its default false and the test listener
	 * always takes its open-detail branch.
	 */
	private boolean bSwipeEnable;
	/**
	 * Position of the row last picked through the radio button or the change dialog. Each write is
	 * followed by notifyDataSetChanged.
	 */
	private int mSelectedVariation;
	private FsoListActivity _activity;

	/**
	 * The database handler is created once per adapter with the list activity as context. The
	 * activity is also kept for resource strings, starting intents and the onResume call after a
	 * delete.
	 */
	public CustomAdapterFsoList(FsoListActivity activity, int layoutResource,
								List<Fso> list) {
		super(activity, layoutResource, list);

		this._activity = activity;

		fsoDBHandler = new FsoDBHandler(_activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflation and view lookups happen only for a new row. A recycled row brings its
		// ViewHolder back through the tag, so findViewById runs once for each inflated row.
		if (convertView == null) {

			LayoutInflater li = LayoutInflater.from(getContext());

			convertView = li.inflate(R.layout.fsolist_view_cell, null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		Fso fso = getItem(position);

		if (fso != null) {
			viewHolder.textSanVal.setText(fso.getSAN());

			viewHolder.textPinVal.setText(fso.getPIN());

			viewHolder.textFsoVal.setText(fso.getSO_ID());

			viewHolder.textSchedLbl.setText(convertView.getResources().getString(R.string.lbl_sched_date));

			String calddVal = fso.getCAL_SCHD_DD();
			// The input pattern uses the English locale, so month and zone names parse the same
			// whatever the device locale. The output pattern below uses the default locale.
			DateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH);

			// An empty date, or one that does not parse, is shown as is. A filled one is converted
			// from the "yyyy-MM-dd HH:mm:ss zzz" pattern to "MM/dd/yyyy HH:mm:ss zzz".
			if (StringUtil.hasValue(calddVal)) {
				try {
					Date calddDate = formatter.parse(calddVal);
					SimpleDateFormat expFormat = new SimpleDateFormat(
							"MM/dd/yyyy HH:mm:ss zzz");
					calddVal = expFormat.format(calddDate);
				} catch (ParseException e) {
					// A failed parse only prints the stack trace. calddVal still holds the raw
					// text, and that raw text is what the row shows.
					e.printStackTrace();
				}
			}

			viewHolder.textCalddVal.setText(calddVal);
			viewHolder.textCalAmPmVal.setText(fso.getCAL_SCHD_AMPM());

			viewHolder.textSiteTypeVal.setText(fso.getSO_SITE_TYPE());
			viewHolder.textOrdTypeVal.setText(fso.getORD_TYPE());
			viewHolder.textNameVal.setText(fso.getFULL_NAME());
			viewHolder.textEmailVal.setText(fso.getEMAIL());
			viewHolder.textPhVal.setText(fso.getPH_NUM());
			viewHolder.textAddr1Val.setText(fso.getADDR1());
			viewHolder.textAddr2Val.setText(fso.getADDR2());

			// The warning icon is shown when the record has no SO_ID, as judged by
			// StringUtil.hasValue.
			if (!StringUtil.hasValue(fso.getSO_ID())) {
				viewHolder.imgWarnNoFso.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgWarnNoFso.setVisibility(View.GONE);
			}

			// Hide Phone Number image if there is no number.
			if (!StringUtil.hasValue(viewHolder.textPhVal.getText().toString())) {
				viewHolder.imgPhNum.setVisibility(View.GONE);
			} else {
				viewHolder.imgPhNum.setVisibility(View.VISIBLE);
			}

			// The map icon needs both latitude and longitude; if either is missing it is hidden.
			// So the map listener can only be clicked on rows that have both.
			if (!StringUtil.hasValue(fso.getORD_LAT()) || !StringUtil.hasValue(fso.getORD_LONG())) {
				viewHolder.imgMapIcon.setVisibility(View.GONE);
			} else {
				viewHolder.imgMapIcon.setVisibility(View.VISIBLE);
			}

			viewHolder.textBeamLbl.setText(convertView.getResources().getString(R.string.fso_list_lbl_beam));
			viewHolder.textPolLbl.setText(convertView.getResources().getString(R.string.fso_list_lbl_pol));

			viewHolder.textSatName.setText(fso.getSATELLITE());
			viewHolder.textBeamName.setText(fso.getBEAM());
			viewHolder.textPolValue.setText(fso.getPOL());
		}

		// The row color depends only on position and the stored group sizes. It is set on every
		// bind so a recycled row does not keep the color of the row it showed before.
		drawBackgroundForSchedules(convertView, position);

		// Listeners are reattached on each bind because a recycled row would otherwise keep
		// handlers tied to its previous record. The button and the image button both open the same
		// delete confirmation.
		viewHolder.btnDelete.setOnClickListener(onDeleteListener(fso, position, viewHolder));

		viewHolder.imgDel.setOnClickListener(onDeleteListener(fso, position, viewHolder));

		viewHolder.imgPhNum.setOnClickListener(onPhoneCallListener(fso, position, viewHolder));

		viewHolder.imgMapIcon.setOnClickListener(onMapIconListener(fso, position, viewHolder));

		// Each swipe callback does nothing.
		convertView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {

			@Override
			public void onSwipeBottom() {
			}

			@Override
			public void onSwipeLeft() {
			}

			@Override
			public void onSwipeRight() {
			}

			@Override
			public void onSwipeTop() {
			}
		});

		// Sets the radio button from the stored selection and attaches its click handler for this
		// row's record.
		setUpRadioAndActionListeners(convertView, position, fso);

		return convertView;
	}

	/**
	 * Rows are grouped by position. The first currschedsize rows get the current-schedule color,
	 * the next pastschedsize rows get the past-schedule color, and the rest get the blank color.
	 * Example: with 3 and 2, positions 0 to 2 are current, 3 to 4 are past, and 5 onward are
	 * blank. When neither key is stored, both read -1, no position passes either test, and every
	 * row gets the blank color.
	 */
	private void drawBackgroundForSchedules(View lv_row, int position) {

		sp = getContext().getSharedPreferences("OasisLite",
				Context.MODE_PRIVATE);
		editor = sp.edit();

		int currSchedSize = sp.getInt("currschedsize", -1);
		int pastSchedSize = sp.getInt("pastschedsize", -1);
		sp.getInt("blankschedsize", -1);

		if (position < currSchedSize) {
			lv_row.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.lv_currsched_bg, null));
		} else if (position >= currSchedSize
				&& position < (currSchedSize + pastSchedSize)) {
			lv_row.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.lv_pastsched_bg, null));
		} else {
			lv_row.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.lv_blanksched_bg, null));
		}
	}

	private void setUpRadioAndActionListeners(View convertView,
											  final int position, final Fso fso) {

		sp = getContext().getSharedPreferences("OasisLite",
				Context.MODE_PRIVATE);
		editor = sp.edit();

		final RadioButton radioBtn = (RadioButton) convertView
				.findViewById(R.id.radio_btn_fsopick);

		// radio_sel is read once, when the row is bound. The click handler below acts on the value
		// seen at bind time, not at click time.
		final String sSanPinRadio = sp.getString(
				"radio_sel", "-1");

		// The checked state comes only from radio_sel, so a recycled row never keeps the previous
		// row's check.
		if (checkToEnableRadioSelection(fso.getSAN(), fso.getPIN())) {
			radioBtn.setChecked(true);
		} else {
			radioBtn.setChecked(false);
		}

		// A first pick, made while radio_sel is still the default "-1", is applied at once.
		// Otherwise, tapping a row that is not selected asks for confirmation through the change
		// dialog with type 2. Tapping the row that is already selected does nothing.
		radioBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Initially if it is not selected
				if (sSanPinRadio.equals("-1")) {
					mSelectedVariation = position;
					notifyDataSetChanged();

					// Clear all data for previous San/Pin
					AppUtility.clearAllLocalData(getContext());

					// Save San, Pin for shared preference
					editor.putString("san", fso.getSAN());
					editor.putString("pin", fso.getPIN());

					// Save other data for shared preference
					editor.putString("fso", fso.getSO_ID());

					editor.putString("targetsqf",
							fso.getORD_TARGET_SQF());
					// Stores SAN and PIN joined by "_", for example "123_456".
					// checkToEnableRadioSelection splits this value back into two parts.
					editor.putString("radio_sel",
							fso.getSAN() + "_" + fso.getPIN());
					// All keys go through one editor and a single apply. apply updates the
					// in-memory preferences at once, so the toast below already reads the new san
					// and pin.
					editor.apply();

					Toast.makeText(
							getContext(),
							_activity.getResources().getString(R.string.fso_list_work_order_change) + " "
									+ sp.getString("san", null) + " " + _activity.getResources().getString(R.string.fso_list_and_pin) + " "
									+ sp.getString("pin", null), Toast.LENGTH_LONG)
							.show();

				} else { // At least one selected

					// Check to give user a notification if prev. opted
					// selected and want to change to another SAN/PIN

					if (!checkToEnableRadioSelection(fso.getSAN(), fso.getPIN())) {

						showConfirmAlertDialogForFsoChange(fso, position,
								_activity.getResources().getString(R.string.fso_list_msg_word_order_delete_prev_data),
								_activity.getResources().getString(R.string.fso_list_mag_do_you_want_to_continue), 2);

					}

				}
			}
		});

	}

	/*
	 * If user opted Radio button selection, check on San and PIN if they are
	 * equal then enabled selected.
	 */
	private boolean checkToEnableRadioSelection(String curSan, String curPin) {

		boolean bRet = false;
		sp = getContext().getSharedPreferences("OasisLite",
				Context.MODE_PRIVATE);
		editor = sp.edit();

		final String sSanPinRadio = sp.getString(
				"radio_sel", "-1");

		// Only a split into exactly two parts counts as a selection. The default "-1" gives one
		// part and returns false. A SAN or PIN that contains "_" gives more than two parts and
		// also returns false. Example: "123_456" matches only a row whose SAN is "123" and PIN is
		// "456".
		List<String> sanPinSelected = StringUtil.toList(sSanPinRadio.split("_"));
		if (sanPinSelected.size() == 2) {
			String m_san = sanPinSelected.get(0);
			String m_pin = sanPinSelected.get(1);

			// The comparison is called on the stored parts, so a null current SAN or PIN just
			// yields false.
			if (m_san.equals(curSan) && m_pin.equals(curPin)) {
				bRet = true;
			}
		}

		return bRet;
	}

	private void getRadioPosition() {

	}

	private View.OnClickListener onDeleteListener(
			final Fso fso, final int position,
			final ViewHolder holder) {

		// Only opens the confirmation; the delete itself happens in the dialog's yes handler.
		// Passing type 2 selects the yes/no branch.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showConfirmAlertDialogForFsoDelete(fso, holder,
						position, _activity.getResources().getString(R.string.fso_list_msg_deleted_work_order_not_restored),
						_activity.getResources().getString(R.string.fso_list_mag_do_you_want_to_continue),
						2);

			}

		};
	}

	/**
	 * When swipe mode is off, shows a toast with the position and then opens FsoDetailActivity
	 * with the row's san, pin and fso as extras.
	 */
	private View.OnClickListener onTestListener(final Fso fso,
												final int position, final ViewHolder holder) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!bSwipeEnable) {
					Toast.makeText(_activity,
							"Clicked on Test Button " + position,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getContext(),
							FsoDetailActivity.class);
					intent.putExtra("san", fso.getSAN());
					intent.putExtra("pin", fso.getPIN());
					intent.putExtra("fso", fso.getSO_ID());
					getContext().startActivity(intent);
				}
			}
		};
	}

	/**
	 * Type 0 builds a dialog with only an acknowledge button. Any other type builds a yes/no
	 * dialog in which only yes deletes.
	 */
	private void showConfirmAlertDialogForFsoDelete(final Fso fso,
													final ViewHolder holder, final int position, String title,
													String message, int type) {

		AlertDialog.Builder alertConfirm = new AlertDialog.Builder(getContext());

		alertConfirm.setTitle(title);
		alertConfirm.setMessage(message);

		if (type == 0) {
			alertConfirm.setPositiveButton(getContext().getResources().getString(R.string.general_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i(TAG, "Ok to acknowledge...");

						}
					});

		} else {
			alertConfirm.setPositiveButton(getContext().getResources().getString(R.string.general_yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Log.i(TAG, "Yes want to continue..");

							// The steps run in this order. The record is removed from the
							// database. Local data is cleared if the deleted record was the active
							// selection. The swipe layout is closed. Finally the activity's
							// onResume is called directly.
							fsoDBHandler.deleteFsoFromDb(fso.getSAN(), fso.getPIN());
							deleteFromLocale(fso.getSAN(), fso.getPIN());
							holder.swipeLayout.close();

							// redirect to FSO List
							_activity.onResume();
						}
					});

			alertConfirm.setNegativeButton(getContext().getResources().getString(R.string.general_no),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Log.i(TAG, "No, Do not want to continue..");
							System.out.println("No Pressed");
						}
					});
		}

		AlertDialog alertConfirmDlg = alertConfirm.create();
		// Touches outside cannot dismiss the dialog, so the user has to answer it with a button.
		alertConfirmDlg.setCanceledOnTouchOutside(false);
		alertConfirmDlg.show();

	}

	/**
	 * On yes, resets the home screen checkpoints to zero and clears all local data, then stores
	 * the new record under the same keys as a first pick. On no, it only rebinds the rows.
	 */
	private void showConfirmAlertDialogForFsoChange(final Fso fso,
													final int position, String title, String message, int type) {

		AlertDialog.Builder alertConfirm = new AlertDialog.Builder(getContext());

		alertConfirm.setTitle(title);
		alertConfirm.setMessage(message);

		if (type == 0) {
			alertConfirm.setPositiveButton(getContext().getResources().getString(R.string.general_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i(TAG, "Ok to acknowledge...");

						}
					});

		} else {
			alertConfirm.setPositiveButton(getContext().getResources().getString(R.string.general_yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Log.i(TAG, "Yes want to continue..");

							// Reset Home screen Check points
							HomeScreenCheckPoints.rewindProgress(0);
							HomeScreenCheckPoints.putCurrentOpenningPage(0);

							mSelectedVariation = position;
							notifyDataSetChanged();

							// Clear all data for previous San/Pin
							AppUtility.clearAllLocalData(getContext());

							// Save San, Pin, FSO for shared preference
							editor.putString("san", fso.getSAN());
							editor.putString("pin", fso.getPIN());

							// Save other data for shared preference
							editor.putString("fso", fso.getSO_ID());

							editor.putString("targetsqf",
									fso.getORD_TARGET_SQF());

							editor.putString("radio_sel",
									fso.getSAN() + "_" + fso.getPIN());
							editor.apply();

							Toast.makeText(
									getContext(),
									_activity.getResources().getString(R.string.fso_list_work_order_change) + " "
											+ sp.getString("san", null)
											+ " " + _activity.getResources().getString(R.string.fso_list_and_pin) + " "
											+ sp.getString("pin", null), Toast.LENGTH_LONG)
									.show();

						}
					});

			alertConfirm.setNegativeButton(getContext().getResources().getString(R.string.general_no),
					new DialogInterface.OnClickListener() {

						// The tap itself has already checked this row's radio button. Rebinding
						// rereads radio_sel, which has not changed, so the previously chosen row
						// shows as checked again.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i(TAG, "No, Do not want to continue..");
							// Revert back the radio btn
							notifyDataSetChanged();

						}
					});
		}

		AlertDialog alertConfirmDlg = alertConfirm.create();

		// to avoid outside touch disappeared dialog box.
		alertConfirmDlg.setCanceledOnTouchOutside(false);

		alertConfirmDlg.show();

	}

	/**
	 * Compares the deleted SAN and PIN with the stored active ones. The stored values default to
	 * "-1" when nothing is selected, so no data is cleared in that case. Local data is cleared
	 * only when both SAN and PIN match.
	 */
	private void deleteFromLocale(String sDeletedSan, String sDeletedPin) {
		sp = getContext().getSharedPreferences("OasisLite",
				Context.MODE_PRIVATE);
		editor = sp.edit();

		String sSavedSan = sp.getString("san", "-1");
		String sSavedPin = sp.getString("pin", "-1");

		if (sSavedSan.equals(sDeletedSan) && sSavedPin.equals(sDeletedPin)) {
			AppUtility.clearAllLocalData(getContext());
			editor.apply();
		}
	}

	private View.OnClickListener onPhoneCallListener(
			final Fso fso, final int position,
			final ViewHolder holder) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When calling is not possible, an acknowledge-only dialog is shown instead of an
				// intent that could not place a call.
				if (isTelephonyEnabled()) {

					Intent intent = new Intent(Intent.ACTION_CALL);
					// The number comes from the row's phone TextView, which the same holder filled
					// from PH_NUM when the row was bound.
					intent.setData(Uri.parse("tel:" + holder.textPhVal.getText()));
					_activity.startActivity(intent);

				} else {
					showAlertDialogBoxGen(_activity.getResources()
							.getString(R.string.call_failed), _activity.getResources()
							.getString(R.string.device_not_support_call_feature), 0);

				}

			}
		};
	}

	/**
	 * Calling is allowed only when a TelephonyManager exists and the SIM reports SIM_STATE_READY.
	 * Any other SIM state leads to the failure dialog.
	 */
	private boolean isTelephonyEnabled() {
		TelephonyManager telephonyManager =
				((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
		return telephonyManager != null && telephonyManager.getSimState() ==
				TelephonyManager.SIM_STATE_READY;
	}

	private View.OnClickListener onMapIconListener(
			final Fso fso, final int position,
			final ViewHolder holder) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The destination is the raw latitude and longitude joined by a comma, passed as
				// the daddr query parameter. The view intent lets the system choose an app that
				// handles the URL.
				String urlToOpen = "http://maps.google.com/maps?daddr="
						+ fso.getORD_LAT() + "," + fso.getORD_LONG();

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(urlToOpen));

				getContext().startActivity(intent);

			}
		};
	}

	/**
	 * Holds the child views of one row so they are looked up once per inflation and reused when
	 * the row is recycled.
	 */
	private class ViewHolder {

		public ViewHolder(View view) {
			this.swipeLayout = (SwipeLayout) view
                    .findViewById(R.id.swipe_layout);
			textSanVal = (TextView) view
					.findViewById(R.id.lv_san_val);
			textPinVal = (TextView) view
					.findViewById(R.id.lv_pin_val);
			textFsoVal = (TextView) view
					.findViewById(R.id.lv_fso_val);

			imgWarnNoFso = (ImageView) view
					.findViewById(R.id.imgViewWarnNoFso);

			textSchedLbl = (TextView) view
					.findViewById(R.id.lbl_cal_dd);
			textCalddVal = (TextView) view
					.findViewById(R.id.lv_cal_dd_val);

			textCalAmPmVal = (TextView) view
					.findViewById(R.id.lv_cal_ampm_val);
			textSiteTypeVal = (TextView) view
					.findViewById(R.id.lv_sitetype_val);
			textOrdTypeVal = (TextView) view
					.findViewById(R.id.lv_ordertype_val);
			textNameVal = (TextView) view
					.findViewById(R.id.lv_contact_name_val);

			textEmailVal = (TextView) view
					.findViewById(R.id.lv_contact_email_val);
			textPhVal = (TextView) view
					.findViewById(R.id.lv_contact_ph_num);
			textAddr1Val = (TextView) view
					.findViewById(R.id.lv_contact_addr1_val);
			textAddr2Val = (TextView) view
					.findViewById(R.id.lv_contact_addr2_val);

			btnDelete = (Button) view
					.findViewById(R.id.btnDeleteFso);

			imgDel = (ImageButton) view.findViewById(R.id.imgBtnDeleteFso);

			imgPhNum = (ImageButton) view.findViewById(R.id.lv_contact_ph_num_img);
			imgMapIcon = (ImageButton) view.findViewById(R.id.lv_map_icon);

			textBeamLbl = (TextView) view.findViewById(R.id.lv_lbl_beam);
			textPolLbl = (TextView) view.findViewById(R.id.lv_lbl_pol);

			textSatName = (TextView) view.findViewById(R.id.lv_sat_name_val);
			textBeamName = (TextView) view.findViewById(R.id.lv_beam_val);
			textPolValue = (TextView) view.findViewById(R.id.lv_pol_val);
		}

		SwipeLayout swipeLayout;

		TextView textSanVal;
		TextView textPinVal;
		TextView textFsoVal;

		ImageView imgWarnNoFso;

		TextView textSchedLbl;
		TextView textCalddVal;

		TextView textCalAmPmVal;
		TextView textSiteTypeVal;
		TextView textOrdTypeVal;
		TextView textNameVal;

		TextView textEmailVal;
		TextView textPhVal;
		TextView textAddr1Val;
		TextView textAddr2Val;
		Button btnDelete;

		ImageButton imgDel;
		ImageButton imgPhNum;
		ImageButton imgMapIcon;

		TextView textBeamLbl;
		TextView textPolLbl;
		TextView textSatName;
		TextView textBeamName;
		TextView textPolValue;

	}

	/**
	 * Type 0 gives a single OK button that only logs. Other types give yes and no buttons that
	 * also only log. The phone failure path uses type 0.
	 */
	private void showAlertDialogBoxGen(String title, String message, int type) {

		AlertDialog.Builder alertConfirm = new AlertDialog.Builder(getContext());

		alertConfirm.setTitle(title);
		alertConfirm.setMessage(message);

		if (type == 0) {
			alertConfirm.setPositiveButton(getContext().getResources().getString(R.string.general_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i(TAG, "Ok to acknowledge...");

						}
					});

		} else {
			alertConfirm.setPositiveButton(getContext().getResources().getString(R.string.general_yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Log.i(TAG, "Yes want to continue..");
						}
					});

			alertConfirm.setNegativeButton(getContext().getResources().getString(R.string.general_no),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Log.i(TAG, "No, Do not want to continue..");

						}
					});
		}

		AlertDialog alertConfirmDlg = alertConfirm.create();

		// to avoid outside touch disappeared dialog box.
		alertConfirmDlg.setCanceledOnTouchOutside(false);

		alertConfirmDlg.show();

	}

}
