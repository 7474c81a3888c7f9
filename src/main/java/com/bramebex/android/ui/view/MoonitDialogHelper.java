/*
 * Builds and shows two kinds of in-app dialog: an options dialog (edit text, single-choice radio
 * list, multi-choice list or grid) and a server-described rich popup. with(context) makes a fresh
 * helper holding the context and returns a new Builder bound to it. Callers chain setters that
 * record the type and data, then build() or show() inflates the layout for that type into a
 * MoonitOptionsDialog, which carries the selections back to the save listener. buildRichPopup
 * skips a popup whose id is in a JSON list of shown ids kept in PersistenceManager, unless
 * showAlways is set, and adds the id to that list once the dialog is shown.
 */
package com.bramebex.android.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.PurchaseActivity;
import com.bramebex.android.api.event.CacheEvent;
import com.bramebex.android.api.model.EditOptions;
import com.bramebex.android.api.model.RichPopup;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.adapter.EditOptionsMultiChoiceAdapter;
import com.bramebex.android.ui.view.popup.ScreenId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MoonitDialogHelper {

	/**
	 * Lazily created shared instance; with() builds a separate helper, so this instance's own
	 * mContext is never set by the code here.
	 */
	private static MoonitDialogHelper mInstance = null;
	/**
	 * Used to create dialogs, inflate layouts and start activities; it is assigned only through
	 * with().
	 */
	private Context mContext;
	/**
	 * Preference key whose value is a JSON array of rich popup ids already shown, for example
	 * ["a","b"].
	 */
	public static final String PREFERENCE_RICH_POPUP_SHOWED_IDS = "PREF_RICH_POPUP_SHOWN_ID_LIST";
	
	public static MoonitDialogHelper getInstance() {
		if (mInstance == null) {
			mInstance = new MoonitDialogHelper();
		}
		return mInstance;
	}
	
	/**
	 * Builder created by with() for this helper.
	 */
	private Builder sInstance;
	/**
	 * A non-static inner class, so it reads the enclosing helper's mContext. Each builder owns one
	 * dialog, created in its constructor, and build() configures that same dialog.
	 */
	public class Builder {
		
		/**
		 * The type field defaults to 0, so a builder whose type is never set builds the edit-text
		 * layout.
		 */
		public static final int TYPE_EDIT_TEXT = 0;
		public static final int TYPE_SINGLE_CHOICE_LIST = 1;
		public static final int TYPE_MULTI_CHOICE_LIST = 2;
		public static final int TYPE_MULTI_CHOICE_GRID = 3;
		
		private MoonitOptionsDialog dialog;
		private DialogInterface.OnClickListener dialogClickListener;
		
		private CharSequence title;
		private List<EditOptions> options;
		private String initialEditText;
		private String editTextHint;
		private int editTextCharLimit;
		private boolean singleLine;
		
		private int type;
		private View customContent;
		
		private Builder() {
			// Needs mContext to be set before a Builder is constructed, which with() does first.
			this.dialog = new MoonitOptionsDialog(mContext, android.R.style.Theme_Holo_Dialog_NoActionBar);
			this.title = "";
		}
		

		
		public Builder setType(int type) {
			this.type = type;
			return this;
		}
		
		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}
		
		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.dialogClickListener = listener;
			return this;
		}
		
		/**
		 * The same list objects reach the dialog in build(), and radio selection writes their
		 * selected flags directly.
		 */
		public Builder setSingleChoiceOptions(List<EditOptions> options) {
			setType(TYPE_SINGLE_CHOICE_LIST);

			this.options = options;
			return this;
		}
		
		public Builder setMultiChoiceOptions(List<EditOptions> options) {
			setType(TYPE_MULTI_CHOICE_LIST);
			
			this.options = options;
			return this;
		}
		
		/**
		 * Uses the grid only when usingGridView is true; otherwise it behaves like the list
		 * variant.
		 */
		public Builder setMultiChoiceOptions(List<EditOptions> options, boolean usingGridView) {
			
			if (usingGridView) {
				setType(TYPE_MULTI_CHOICE_GRID);
				this.options = options;
				return this;
			}
			
			return setMultiChoiceOptions(options);
		}
		
		public Builder setEditPopup(String initialEditText, String hint, int charLimit) {
			return setEditPopup(initialEditText, hint, charLimit, false);
		}
		
		/**
		 * charLimit serves as both the input length cap and the counter's denominator.
		 */
		public Builder setEditPopup(String initialEditText, String hint, int charLimit, boolean isSingleLine) {
			setType(TYPE_EDIT_TEXT);

			this.initialEditText = initialEditText;
			this.editTextHint = hint;
			this.editTextCharLimit = charLimit;
			this.singleLine = isSingleLine;
			return this;
		}
		
		public MoonitOptionsDialog build() {
			
			// List and grid types read dialog.getDialogOptions(), so options must be set before
			// building those types.
			if (options != null) {
				dialog.setDialogOptions(options);
			}
			
			switch(type) {
			case TYPE_EDIT_TEXT:
				dialog.setContentView(R.layout.edit_text_popup);
				final TextView characterCount = (TextView) dialog.findViewById(R.id.character_counter_textview);

				final EditText edit = (EditText) dialog.findViewById(R.id.edit_headline_popup_edittext);
				edit.setSingleLine(this.singleLine);
				// Clears the field, then appends the initial text.
				edit.setText("");
				edit.append(initialEditText);

				// Seeds the stored value, so Save pressed without typing reports the initial text.
				dialog.setEditTextValue(initialEditText);
				
				// The LengthFilter rejects input past the limit; with 12 characters and a limit of
				// 40 the counter reads "12/40".
				edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(editTextCharLimit)});
				characterCount.setText(edit.getText().length() + "/" + editTextCharLimit);
				
				edit.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// Refreshes the counter and copies the text into the dialog on every
						// change, so the save listener can read it through getEditTextValue().
						characterCount.setText(edit.getText().length() + "/" + editTextCharLimit);
						dialog.setEditTextValue(edit.getText().toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				break;
				
			case TYPE_SINGLE_CHOICE_LIST:
				
				dialog.setContentView(R.layout.moonit_popup_single_choice);

				RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.edit_profile_radiogroup);
				for (int i = 0; i < dialog.getDialogOptions().size(); i++) {
					EditOptions option = dialog.getDialogOptions().get(i);
					RadioButton radioButton = new RadioButton(mContext);
					// Gives each index its own id; with 3 options the ids are 3, 5 and 7. The
					// change listener matches children against these ids.
					int RADIO_BUTTON_ID = i * 2 + dialog.getDialogOptions().size();
					radioButton.setId(RADIO_BUTTON_ID);
					radioButton.setText(option.name);
					radioButton.setTag(option);
					// Options already marked selected start checked.
					if (option.selected == true) {
						radioButton.setChecked(true);
					}
					radioGroup.addView(radioButton);
				}
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Assumes child index i is the button added for option i, and writes the
						// check state back, so only the checked option keeps selected set to true.
						for (int i = 0; i < group.getChildCount(); i++) {
							if (group.getChildAt(i).getId() == checkedId) {
								((RadioButton) group.getChildAt(i)).setChecked(true);
								dialog.getDialogOptions().get(i).selected = true;
							} else {
								((RadioButton) group.getChildAt(i)).setChecked(false);
								dialog.getDialogOptions().get(i).selected = false;
							}
						}
					}
				});
				
				break;
				
			case TYPE_MULTI_CHOICE_LIST:
				dialog.setContentView(R.layout.moonit_popup_multiple_choice);
				
				ListView options = ((ListView) dialog.findViewById(R.id.edit_profile_multiple_choice_listview));
				// The adapter gets the dialog's own list, the same one the save listener can read
				// back.
				options.setAdapter(new EditOptionsMultiChoiceAdapter(mContext, dialog.getDialogOptions()));
							
				break;
				
			case TYPE_MULTI_CHOICE_GRID:
				dialog.setContentView(R.layout.moonit_popup_multiple_choice_grid);
				
				GridView gridOptions = ((GridView) dialog.findViewById(R.id.edit_profile_multiple_choice_gridview));
				gridOptions.setAdapter(new EditOptionsMultiChoiceAdapter(mContext, dialog.getDialogOptions()));
				
				break;
			}
			
			((TextView) dialog.findViewById(R.id.moonit_popup_title)).setText(title);
			((Button) dialog.findViewById(R.id.moonit_popup_save_button)).setOnClickListener(okButtonOnClickListener);
			((Button) dialog.findViewById(R.id.moonit_popup_cancel_button)).setOnClickListener(cancelButtonOnClickListener);
			
			// The title, save and cancel views are looked up after the switch, so each type's
			// layout must contain them.
			return dialog;
		}
		
		/**
		 * Builds, shows and returns the same dialog that build() configured.
		 */
		public MoonitOptionsDialog show() {
			build().show();
			return dialog;
		}
		
		/**
		 * Cancel dismisses the dialog without calling the save listener.
		 */
		private View.OnClickListener cancelButtonOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		
		
		private View.OnClickListener okButtonOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes -1, the value of DialogInterface.BUTTON_POSITIVE. The dialog is not
				// dismissed here, so the listener must dismiss it if needed.
				if (dialogClickListener != null) {
					dialogClickListener.onClick(dialog, -1);
				}
			}
		};
		/**
		 * Records an analytics event when the context is a BaseActivity, checks the shown-id list,
		 * then assembles the popup from data.
		 */
		public void buildRichPopup(RichPopup data) {
			final RichPopup finalRichData = data;
			
			if (mContext instanceof BaseActivity) {
				((BaseActivity)mContext).sendEvent("Popup", "RichPopup", finalRichData.id);
			}
			
			// The check runs only when the key exists and showAlways is false. With a stored
			// ["a","b"] and id "b", the method returns without creating a dialog.
			if (PersistenceManager.getInstance().hasKey(PREFERENCE_RICH_POPUP_SHOWED_IDS) && !finalRichData.showAlways) {
				String showedPopups = PersistenceManager.getInstance().getString(PREFERENCE_RICH_POPUP_SHOWED_IDS);
			
				if (showedPopups != null) {
					List<String> list = new Gson().fromJson(showedPopups, new TypeToken<List<String>>(){}.getType());
					
					if (list != null) {
						
						boolean containsId = false;
						for (String id : list) {
							if (id.equals(data.id)) {
								containsId = true;
								break;
							}
						}
						
						// Id has been shown, no need to show again
						if (containsId) {
							return;
						}
					}
				}
			}
			
			
			// Inflated with no parent and then set as the whole dialog content.
			View popupLayout = LayoutInflater.from(mContext).inflate(R.layout.rich_popup, null);
			final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Holo_Dialog_NoActionBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(popupLayout);
			
			((TextView)popupLayout.findViewById(R.id.rich_popup_title)).setText(data.title);
			
			// The text section is optional, and its view is made visible only when data is
			// present.
			if (data.content.text != null) {
				TextView textView = (TextView)popupLayout.findViewById(R.id.rich_popup_message);
				textView.setText(data.content.text.message);
				if (data.content.text.alignCenter) {
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				textView.setVisibility(View.VISIBLE);
			}
			
			// The action button appears only when its label is non-empty.
			if (!TextUtils.isEmpty(data.buttons.label)) {
					Button button = (Button)popupLayout.findViewById(R.id.rich_popup_button);
					button.setVisibility(View.VISIBLE);
					button.setText(data.buttons.label);
						
					// When buttons.close is false the action button just dismisses. When it is
					// true, the button routes by screenId and a separate close button is also
					// shown further down.
					if (!data.buttons.close) {
						button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
					} else {
						switch(ScreenId.fromString(data.buttons.screenId)) {
						case BECOMEVIP:
							button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									
									// Sticky, so a subscriber that registers after this post still
									// receives the CacheEvent.
									EventBus.getDefault().postSticky(new CacheEvent(true));
									
									Intent intent = new Intent(mContext, PurchaseActivity.class);
									intent.putExtra("extra_purchase_type", PurchaseActivity.PurchaseType.VIP.ordinal());
									mContext.startActivity(intent);
								}
							});
							break;
							
						case MYPROFILE:
							button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}

									// Navigates only when a startup response exists; its uid
									// string is parsed as an int for the profile screen.
									if (TinglingApp.getInstance().mStartupResponse != null) {
										EventBus.getDefault().postSticky(new CacheEvent(true));
										
										Intent intent = new Intent(mContext, ProfileActivity.class);
										intent.putExtra("arg_uid", Integer.parseInt(TinglingApp.getInstance().mStartupResponse.uid));
										intent.putExtra("arg_type", 1); //My Profile
										mContext.startActivity(intent);
										((Activity)mContext).overridePendingTransition(0, R.anim.slide_up_overshoot);
									}
								}
							});						
							break;
							
						default:
							button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							});
						}
					}
				}
			
			// Adds a dismiss-only close button alongside any action button.
			if (data.buttons.close) {
				Button button = (Button)popupLayout.findViewById(R.id.rich_popup_close_button);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
			}
			
			// The id is recorded when the dialog actually appears, not when it is built;
			// showAlways popups are recorded too.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					if (PersistenceManager.getInstance().hasKey(PREFERENCE_RICH_POPUP_SHOWED_IDS)) {
						String showedPopups = PersistenceManager.getInstance().getString(PREFERENCE_RICH_POPUP_SHOWED_IDS);
					
						if (showedPopups != null) {
							Gson gson = new Gson();
							// Reads the stored list again at show time and appends the id only if
							// it is absent, so repeated shows do not duplicate it.
							List<String> list = gson.fromJson(showedPopups, new TypeToken<List<String>>(){}.getType());
							
							boolean containsId = false;
							if (list != null) {
								for (String id : list) {
									if (id.equals(finalRichData.id)) {
										containsId = true;
										break;
									}
								}
							}
								
							if (!containsId) {
								list.add(finalRichData.id);
								String json = gson.toJson(list);
								PersistenceManager.getInstance().saveString(PREFERENCE_RICH_POPUP_SHOWED_IDS, json);
							}
						}
					} else {
						// With no stored key yet, this starts the list with this popup's id alone.
						List<String> list = new ArrayList<String>();
						list.add(finalRichData.id);
						Gson gson = new Gson();
						String json = gson.toJson(list);
						PersistenceManager.getInstance().saveString(PREFERENCE_RICH_POPUP_SHOWED_IDS, json);
					}
				}
			});
			
			// With an image, the dialog is shown from Picasso's callback on both success and
			// error, so it appears only after the load attempt ends.
			if (data.content.image != null) {
				ImageView imageView = (ImageView)popupLayout.findViewById(R.id.rich_popup_image);
				imageView.setVisibility(View.VISIBLE);
				
				if (data.content.image.clickUrl != null) {
					// A tap on the image opens clickUrl through an ACTION_VIEW intent.
					final String clickUrl = new String(data.content.image.clickUrl);
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(clickUrl));
							mContext.startActivity(i);
						}
					});
				}
				
				
				// skipMemoryCache makes Picasso bypass its in-memory cache for this image.
				Picasso.with(mContext).load(data.content.image.imageUrl).skipMemoryCache().into(imageView, new Callback() {
					
					@Override
					public void onSuccess() {
						dialog.show();
					}
					
					@Override
					public void onError() {
						dialog.show();
					}
				});;
				
			} else {
				// With no image, the dialog is shown at once.
				dialog.show();
			}
		}

	}

	private void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Each call makes a new helper and sets its context before constructing the Builder, because
	 * the Builder constructor creates the dialog from mContext.
	 */
	public Builder with(Context context) {
		MoonitDialogHelper helper = new MoonitDialogHelper();
		helper.setContext(context);
		helper.sInstance = helper.new Builder();
		return helper.sInstance;
	}

}
