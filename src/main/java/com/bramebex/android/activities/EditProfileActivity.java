/*
 * Lets the user edit their own profile, which is passed in as a serialized User and kept in
 * currentProfile. Each detail row is filled from that profile and gets a tap listener. Most
 * listeners show a progress dialog and queue a GET options request through RestJobManager. The
 * matching onEvent method receives the response, hides the progress, shows a choice dialog and
 * posts the user's pick. Height, headline and about-me are edited locally without fetching
 * options. Photos come from the camera or the gallery and are uploaded through RestClient, and the
 * result arrives in onEventMainThread. initEditableDetails must bind the detail TextViews before
 * any onEvent handler writes to them.
 */
package com.bramebex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.EditOptions;
import com.bramebex.android.api.model.Persona;
import com.bramebex.android.api.model.User;
import com.bramebex.android.api.model.WhyAmIHere;
import com.bramebex.android.api.request.photos.PostUploadPhotoRequest;
import com.bramebex.android.api.request.profile.edit.GetEditBodyTypeOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditEducationOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditFamilyOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditLanguageOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditReligionOptionsRequest;
import com.bramebex.android.api.request.profile.edit.GetEditWhyAmIHereRequest;
import com.bramebex.android.api.request.profile.edit.GetRelationshipOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditAboutMeRequest;
import com.bramebex.android.api.request.profile.edit.PostEditBodyTypeOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditEducationOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditFamilyOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditHeadlineRequest;
import com.bramebex.android.api.request.profile.edit.PostEditHeightRequest;
import com.bramebex.android.api.request.profile.edit.PostEditLanguageOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditRelationshipOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditReligionOptionsRequest;
import com.bramebex.android.api.request.profile.edit.PostEditWhyAmIHereRequest;
import com.bramebex.android.api.response.photos.PostUploadPhotoResponse;
import com.bramebex.android.api.response.profile.edit.GetEditBodyTypeOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditEducationOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditFamilyOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditLanguageOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetEditReligionOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetRelationshipOptionsResponse;
import com.bramebex.android.api.response.profile.edit.GetWhyAmIHereOptionsResponse;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.ui.view.MoonitDialogHelper;
import com.bramebex.android.ui.view.MoonitOptionsDialog;
import com.bramebex.android.utils.ImageUtils;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.mime.TypedFile;

public class EditProfileActivity extends BaseActivity
{
	/**
	 * Intent extra key for a serializable User. onCreate reads it, and every later method
	 * dereferences the result, so callers must always supply it.
	 */
	public static final String					EXTRA_PROFILE			= "extra_profile";
	/**
	 * Request code for EditPersonasActivity. Its OK result must carry a "persona_ids" string list,
	 * which onActivityResult reads.
	 */
	public static final int						EDIT_PERSONAS_ACTIVITY	= 1500;
	/**
	 * Request codes for the gallery pick and the camera capture. onActivityResult dispatches on
	 * them.
	 */
	public static final int						REQUEST_PHOTO_SELECT	= 590;
	public static final int						REQUEST_PHOTO_TAKE		= 591;

	/**
	 * URI of the last picked or captured photo, assigned in onActivityResult before the upload
	 * file is chosen.
	 */
	private Uri									mPhotoUri;
	/**
	 * Absolute path of the file the camera is told to write. It is kept in the saved-instance
	 * bundle under KEY_PHOTO_FILE so the camera result can still be located if the activity is
	 * recreated meanwhile.
	 */
	private String								photoFilePath;
	private File								photoFile;
	public static String						KEY_PHOTO_FILE			= "photo_file_path";
	/**
	 * Working copy of the profile. Edit handlers update some fields in place so that reopened
	 * dialogs start from the latest values. The server is updated only by the post requests.
	 */
	private User								currentProfile;
	// Details fields
	private TextView							detailsAboutMe;
	private TextView							detailsHeadline;
	private TextView							detailsLanguages;
	private TextView							detailsEducation;
	private TextView							detailsReligion;
	private TextView							detailsKids;
	private TextView							detailsBodyType;
	private TextView							detailsHeight;
	private TextView							detailsLocation;
	private TextView							detailsHereFor;
	private TextView							detailsRelationshipStatus;

	/**
	 * Starts the camera only if some activity resolves ACTION_IMAGE_CAPTURE. The target file is
	 * created first. If createImageFile throws IOException, photoFile stays null and nothing is
	 * launched, with no message to the user.
	 */
	private void dispatchTakePictureIntent()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) != null)
		{
			// Create the File where the photo should
			// go
			photoFile = null;
			try
			{
				photoFile = createImageFile();
				// The path is recorded before launching so that the REQUEST_PHOTO_TAKE branch of
				// onActivityResult can look for the written file by path first.
				photoFilePath = photoFile.getAbsolutePath();
			}
			catch (IOException ex)
			{
			}
			// Continue only if the File was
			// successfully created
			if (photoFile != null)
			{
				// EXTRA_OUTPUT asks the camera app to write the full image to photoFile through a
				// file URI.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, REQUEST_PHOTO_TAKE);
			}
		}
	}

	/**
	 * Rebuilds the persona strip from a list of ids, adding one equally weighted icon per id. Each
	 * drawable is found by reflection on the static R.drawable field named "persona_" plus the id,
	 * so id "3" resolves to persona_3. Ids with no such field are skipped silently. It runs from
	 * onCreate and again after EditPersonasActivity returns, and each call replaces the button's
	 * click listener.
	 */
	private void initEditPersonas(List<String> personaIds)
	{
		LinearLayout container = (LinearLayout) findViewById(R.id.edit_profile_personas_container);
		// Clearing first keeps repeated calls from appending duplicate icons.
		container.removeAllViews();
		for (String personaId : personaIds)
		{
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Weight 1 with wrap_content widths makes the icons share the row's spare width
			// equally.
			params.weight = 1;
			imageView.setLayoutParams(params);

			try
			{
				// getInt(null) works because generated R fields are static, so no instance is
				// needed.
				int personaResource = R.drawable.class.getField("persona_" + personaId).getInt(
						null);
				imageView.setImageResource(personaResource);
				// The colour filter tints every persona icon solid black, whatever colours the
				// drawable has.
				imageView.setColorFilter(Color.BLACK);
				container.addView(imageView);
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (IllegalAccessException e)
			{
			}
		}
		// edit personas tap
		findViewById(R.id.edit_personas_button).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(EditProfileActivity.this, EditPersonasActivity.class);
				// The chosen personas come back through onActivityResult under
				// EDIT_PERSONAS_ACTIVITY, which calls this method again.
				startActivityForResult(intent, EDIT_PERSONAS_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	/**
	 * Binds the detail TextViews, shows each value or the not-set style, and gives each row a tap
	 * action. Fields tested with TextUtils.isEmpty may be null or empty. relationshipStatus,
	 * whyAmIHere, verticalSpan, language, and the bodyType, family, religion and education objects
	 * are dereferenced directly, so they must be non-null.
	 */
	private void initEditableDetails()
	{
		detailsRelationshipStatus = (TextView) findViewById(R.id.profile_details_relationship_status);
		detailsHereFor = (TextView) findViewById(R.id.profile_details_here_for);
		detailsLocation = (TextView) findViewById(R.id.profile_details_location);
		detailsHeight = (TextView) findViewById(R.id.profile_details_height);
		detailsBodyType = (TextView) findViewById(R.id.profile_details_bodyType);
		detailsKids = (TextView) findViewById(R.id.profile_details_kids);
		detailsReligion = (TextView) findViewById(R.id.profile_details_religion);
		detailsEducation = (TextView) findViewById(R.id.profile_details_education);
		detailsLanguages = (TextView) findViewById(R.id.profile_details_languages);
		detailsHeadline = (TextView) findViewById(R.id.profile_details_headline);
		detailsAboutMe = (TextView) findViewById(R.id.profile_details_about_me);
		// relationship tap
		if (currentProfile.relationshipStatus.toLowerCase().equals("not set"))
		{
			setNotSetData(detailsRelationshipStatus);
		}
		else
		{
			setData(detailsRelationshipStatus, currentProfile.relationshipStatus);
		}
		((View) detailsRelationshipStatus.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showProgressDialog();
				// The dialog for this request is built in onEvent(GetRelationshipOptionsResponse),
				// which also hides the progress shown here. The same pairing holds for the other
				// option rows.
				RestJobManager.execute(new GetRelationshipOptionsRequest(), JobUtils.HIGH);
			}
		});
		// here for tap
		if (currentProfile.whyAmIHere.length == 0)
		{
			setNotSetData(detailsHereFor);
		}
		else
		{
			String text = "";
			for (WhyAmIHere whyAmIHere : currentProfile.whyAmIHere)
			{
				// Each reason is prefixed with a bullet character and ends in a newline, so
				// reasons A and B become "•A\n•B\n". The trailing newline is kept here but trimmed
				// in onEvent(GetWhyAmIHereOptionsResponse).
				text += Html.fromHtml("&#8226;");
				text += whyAmIHere.name + "\n";
			}
			setData(detailsHereFor, text);
		}
		((View) detailsHereFor.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showProgressDialog();
				RestJobManager.execute(new GetEditWhyAmIHereRequest(), JobUtils.HIGH);
			}
		});
		// location
		if (TextUtils.isEmpty(currentProfile.location))
		{
			setNotSetData(detailsLocation);
		}
		else
		{
			setData(detailsLocation, currentProfile.location);
		}
		// height tap
		if (currentProfile.verticalSpan.height <= 0)
		{
			setNotSetData(detailsHeight);
		}
		else
		{
			String heightString;
			if (currentProfile.verticalSpan.useMetric)
			{
				heightString = currentProfile.verticalSpan.height + " "
						+ getString(R.string.centimeters);
			}
			else
			{
				// Splits total inches into feet and inches. For example, 70 gives inch = 10 and
				// height = (70 - 10) / 12 = 5, shown as 5'10".
				int inch = currentProfile.verticalSpan.height % 12;
				int height = (currentProfile.verticalSpan.height - inch) / 12;
				heightString = height + "'" + inch + "\"";
			}
			setData(detailsHeight, heightString);
		}
		((View) detailsHeight.getParent()).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showProgressDialog();
				final MoonitOptionsDialog edittingDialog = new MoonitOptionsDialog(
						EditProfileActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
				edittingDialog.setContentView(R.layout.edit_height_popup);
				TextView title = (TextView) edittingDialog.findViewById(R.id.moonit_popup_title);
				title.setText(R.string.change_height);
				final Button moonitPopupSaveButton = (Button) edittingDialog
						.findViewById(R.id.moonit_popup_save_button);
				// Cancel button click
				Button cancelButton = (Button) edittingDialog
						.findViewById(R.id.moonit_popup_cancel_button);
				cancelButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						edittingDialog.dismiss();
					}
				});
				final NumberPicker inches = (NumberPicker) edittingDialog
						.findViewById(R.id.inches_number_picker);
				// from 0 to 7
				final NumberPicker feet = (NumberPicker) edittingDialog
						.findViewById(R.id.feet_number_picker);
				// from 0 to 242
				final NumberPicker centimeters = (NumberPicker) edittingDialog
						.findViewById(R.id.centimeters_number_picker);
				// Recolours the picker text black through reflection; see
				// setNumberPickerTextColor.
				setNumberPickerTextColor(inches, getResources().getColor(R.color.black));
				setNumberPickerTextColor(feet, getResources().getColor(R.color.black));
				setNumberPickerTextColor(centimeters, getResources().getColor(R.color.black));
				// One listener serves both unit radio buttons. The switch has only a default
				// branch, so the view id alone picks the path. When switching units, it converts
				// the value shown in the other unit's pickers if they are visible. Otherwise it
				// seeds the pickers from the stored profile height.
				OnClickListener changeUnits = new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((RadioButton) v).isChecked();
						switch (v.getId())
						{
						default:
							// Metric
							if (v.getId() == R.id.metric_height_button)
							{
								centimeters.setMinValue(0);
								// The centimetre picker runs from 0 to 242 and does not wrap, so
								// scrolling stops at both ends.
								centimeters.setMaxValue(242);
								centimeters.setWrapSelectorWheel(false);
								if (feet.getVisibility() == View.VISIBLE)
								{
									// Converts feet and inches to centimetres. For example, 5 ft
									// 10 in gives 70 × 2.54 = 177.8, which rounds to 178.
									float result = (float) ((feet.getValue() * 12 + inches
											.getValue()) * 2.54);
									centimeters.setValue(Math.round(result));
								}
								else
								{
									centimeters.setValue(currentProfile.verticalSpan.height);
								}
								feet.setVisibility(View.GONE);
								inches.setVisibility(View.GONE);
								centimeters.setVisibility(View.VISIBLE);
							}
							else if (v.getId() == R.id.imperial_height_button)
							{
								// Imperial
								feet.setMinValue(0);
								// Feet run from 0 to 7 and inches from 0 to 11, so any value below
								// 96 total inches can be shown exactly.
								feet.setMaxValue(7);
								feet.setWrapSelectorWheel(false);
								inches.setMinValue(0);
								inches.setMaxValue(11);
								inches.setWrapSelectorWheel(false);
								feet.setVisibility(View.VISIBLE);
								inches.setVisibility(View.VISIBLE);
								if (centimeters.getVisibility() == View.VISIBLE)
								{
									// Converts centimetres back to feet and inches. For example,
									// 178 / 2.54 = 70.08, which rounds to 70 inches and shows as 5
									// ft 10 in.
									int inch = Math.round(centimeters.getValue() / 2.54f);
									int num = inch % 12;
									int height = (inch - num) / 12;
									feet.setValue(height);
									inches.setValue(num);
								}
								else
								{
									int num = currentProfile.verticalSpan.height % 12;
									int height = (currentProfile.verticalSpan.height - num) / 12;
									feet.setValue(height);
									inches.setValue(num);
								}
								centimeters.setVisibility(View.GONE);
							}
						}
					}
				};
				final RadioButton metricButton = (RadioButton) edittingDialog
						.findViewById(R.id.metric_height_button);
				final RadioButton imperialButton = (RadioButton) edittingDialog
						.findViewById(R.id.imperial_height_button);
				metricButton.setOnClickListener(changeUnits);
				imperialButton.setOnClickListener(changeUnits);
				// callOnClick only invokes the listener, so it sets up picker ranges and values,
				// and setChecked then marks the radio button. This runs before the dialog is
				// shown.
				if (currentProfile.verticalSpan.useMetric)
				{
					metricButton.callOnClick();
					metricButton.setChecked(true);
				}
				else
				{
					imperialButton.callOnClick();
					imperialButton.setChecked(true);
				}
				moonitPopupSaveButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The unit is taken from the radio state at save time, and the value is
						// then read from that unit's pickers.
						if (imperialButton.isChecked())
						{
							currentProfile.verticalSpan.useMetric = false;
						}
						else if (metricButton.isChecked())
						{
							currentProfile.verticalSpan.useMetric = true;
						}
						if (currentProfile.verticalSpan.useMetric)
						{
							// In metric mode the stored height is the centimetre picker value,
							// whatever the local variable name says.
							int inches = centimeters.getValue();
							currentProfile.verticalSpan.height = inches;
						}
						else
						{
							int totalInches = feet.getValue() * 12 + inches.getValue();
							currentProfile.verticalSpan.height = totalInches;
						}
						// The new height and unit flag are queued for the server. The local
						// profile and label change at once without waiting for a reply.
						RestJobManager.execute(
								new PostEditHeightRequest(currentProfile.verticalSpan.height,
										currentProfile.verticalSpan.useMetric), JobUtils.HIGH);
						if (EditProfileActivity.this.currentProfile.verticalSpan.height <= 0)
						{
							setNotSetData(detailsHeight);
						}
						else
						{
							String heightString;
							if (currentProfile.verticalSpan.useMetric)
							{
								heightString = currentProfile.verticalSpan.height
										+ " "
										+ getString(R.string.centimeters);
							}
							else
							{
								int inch = currentProfile.verticalSpan.height % 12;
								int height = (currentProfile.verticalSpan.height - inch) / 12;
								// The saved label puts a space after the foot mark, for example 5'
								// 10". The initial label has no space.
								heightString = height + "' " + inch + "\"";
							}
							setData(detailsHeight, heightString);
						}
						edittingDialog.dismiss();
					}
				});
				// The progress shown at the start of this handler is hidden before the dialog
				// appears, because no network call happens here.
				hideProgressDialog();
				edittingDialog.show();
			}
		});
		// bodytype tap
		if (TextUtils.isEmpty(currentProfile.bodyType.name))
		{
			setNotSetData(detailsBodyType);
		}
		else
		{
			setData(detailsBodyType, currentProfile.bodyType.name);
		}
		((View) detailsBodyType.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showProgressDialog();
				RestJobManager.execute(new GetEditBodyTypeOptionsRequest(), JobUtils.HIGH);
			}
		});
		// Family tap
		if (TextUtils.isEmpty(currentProfile.family.name))
		{
			setNotSetData(detailsKids);
		}
		else
		{
			setData(detailsKids, currentProfile.family.name);
		}
		((View) detailsKids.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showProgressDialog();
				RestJobManager.execute(new GetEditFamilyOptionsRequest(), JobUtils.HIGH);
			}
		});
		// Religion tap
		if (TextUtils.isEmpty(currentProfile.religion.name))
		{
			setNotSetData(detailsReligion);
		}
		else
		{
			setData(detailsReligion, currentProfile.religion.name);
		}
		((View) detailsReligion.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showProgressDialog();
				RestJobManager.execute(new GetEditReligionOptionsRequest(), JobUtils.HIGH);
			}
		});
		// Education tap
		if (TextUtils.isEmpty(currentProfile.education.name))
		{
			setNotSetData(detailsEducation);
		}
		else
		{
			setData(detailsEducation, currentProfile.education.name);
		}
		((View) detailsEducation.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showProgressDialog();
				RestJobManager.execute(new GetEditEducationOptionsRequest(), JobUtils.HIGH);
			}
		});
		// Languages tap
		if (currentProfile.language.length == 0)
		{
			setNotSetData(detailsLanguages);
		}
		else
		{
			String languages = "";
			for (int i = 0; i < currentProfile.language.length; i++)
			{
				if (i > 0)
				{
					languages += ", ";
				}
				languages += currentProfile.language[i].name;
			}
			setData(detailsLanguages, languages);
		}
		((View) detailsLanguages.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showProgressDialog();
				RestJobManager.execute(new GetEditLanguageOptionsRequest(), JobUtils.HIGH);
			}
		});
		// Headline tap
		if (TextUtils.isEmpty(currentProfile.headline))
		{
			setNotSetData(detailsHeadline);
		}
		else
		{
			setData(detailsHeadline, currentProfile.headline);
		}
		((View) detailsHeadline.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens a text popup prefilled with the current headline and a hint string. Only
				// the positive button does anything besides closing.
				MoonitDialogHelper.getInstance().with(EditProfileActivity.this)
						.setTitle(getString(R.string.change_headline))
						.setEditPopup(currentProfile.headline, getString(R.string.say_something_about_yourself), 120, true)
						.setPositiveButton(new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The positive callback assumes MoonitDialogHelper hands back a
								// MoonitOptionsDialog, since the edited text is read from it.
								MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
								// The profile is updated before posting so that reopening the
								// popup shows the new text. Empty text is still posted and marks
								// the row as not set.
								currentProfile.headline = popup.getEditTextValue();
								RestJobManager.execute(new PostEditHeadlineRequest(popup
										.getEditTextValue()), JobUtils.HIGH);
								if (TextUtils.isEmpty(currentProfile.headline))
								{
									setNotSetData(detailsHeadline);
								}
								else
								{
									setData(detailsHeadline, currentProfile.headline);
								}
								dialog.dismiss();
							}
						}).show();
			}
		});
		// About Me tap
		if (TextUtils.isEmpty(currentProfile.aboutMe))
		{
			setNotSetData(detailsAboutMe);
		}
		else
		{
			setData(detailsAboutMe, currentProfile.aboutMe);
		}
		((View) detailsAboutMe.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MoonitDialogHelper.getInstance().with(EditProfileActivity.this)
						.setTitle(getString(R.string.change_about_me))
						.setEditPopup(currentProfile.aboutMe, getString(R.string.say_something_about_yourself), 1000)
						.setPositiveButton(new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
								// Same flow as the headline edit: the local value, the post
								// request and the label all take whatever the popup holds,
								// including empty text.
								currentProfile.aboutMe = popup.getEditTextValue();
								RestJobManager.execute(new PostEditAboutMeRequest(popup
										.getEditTextValue()), JobUtils.HIGH);
								if (TextUtils.isEmpty(currentProfile.aboutMe))
								{
									setNotSetData(detailsAboutMe);
								}
								else
								{
									setData(detailsAboutMe, currentProfile.aboutMe);
								}
								dialog.dismiss();
							}
						}).show();
			}
		});
	}

	/**
	 * Opens a chooser over the gallery pick intent. The picked image comes back under
	 * REQUEST_PHOTO_SELECT.
	 */
	private void selectPicture()
	{
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)),
				REQUEST_PHOTO_SELECT);
	}

	/**
	 * Shows a value in normal black text and hides the row's alert icon. The TextView's parent
	 * must contain an ImageView tagged "alert_view", or the lookup and cast fail.
	 */
	private void setData(TextView textView, String data)
	{
		textView.setText(data);
		textView.setTypeface(null, Typeface.NORMAL);
		textView.setTextColor(getResources().getColor(android.R.color.black));
		((ImageView) ((View) textView.getParent()).findViewWithTag("alert_view"))
				.setVisibility(View.GONE);
	}

	/**
	 * The mirror of setData: italic not-set text in the not-set colour, with the row's alert icon
	 * visible.
	 */
	private void setNotSetData(TextView textView)
	{
		textView.setText(getString(R.string.not_set));
		textView.setTypeface(null, Typeface.ITALIC);
		textView.setTextColor(getResources().getColor(R.color.not_set_text_color));
		((ImageView) ((View) textView.getParent()).findViewWithTag("alert_view"))
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Recolours both the drawn wheel and the EditText child that shows the current value. The
	 * wheel is painted with the private Paint field mSelectorWheelPaint, fetched by reflection. It
	 * returns true at the first EditText child once both are set. It returns false if there is no
	 * such child or reflection fails, and failures are logged as warnings. getDeclaredField only
	 * finds fields declared by the picker's exact runtime class.
	 */
	public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
	{
		final int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = numberPicker.getChildAt(i);
			if (child instanceof EditText)
			{
				try
				{
					Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField(
							"mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
					((EditText) child).setTextColor(color);
					// Clearing focus and invalidating make the picker redraw with the new paint
					// colour.
					child.clearFocus();
					numberPicker.invalidate();
					return true;
				}
				catch (NoSuchFieldException e)
				{
					Log.w("setNumberPickerTextColor", e);
				}
				catch (IllegalAccessException e)
				{
					Log.w("setNumberPickerTextColor", e);
				}
				catch (IllegalArgumentException e)
				{
					Log.w("setNumberPickerTextColor", e);
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		// Only OK results are acted on. Any other result hides the progress dialog and defers to
		// the base class.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// The gallery image is decoded on a background thread, and the upload is queued back
			// on the UI thread. On success the progress dialog stays up until
			// onEventMainThread(PostUploadPhotoResponse) hides it.
			case REQUEST_PHOTO_SELECT: // choose photo
			{
				showProgressDialog();
				// A null result intent leaves mPhotoUri null.
				mPhotoUri = data == null ? null : data.getData();
				final Uri threadUri = mPhotoUri;
				if (threadUri == null)
				{
					hideProgressDialog();
					break;
				}
				Thread thread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// decode bounds
							InputStream is = getContentResolver().openInputStream(threadUri);
							BitmapFactory.Options options = new BitmapFactory.Options();
							// The first decode reads only the image dimensions, without allocating
							// pixels.
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(is, null, options);
							is.close();
							// The sample size stays 1 unless the image is wider than the screen.
							// In that case ImageUtils.calculateInSampleSize picks it from the
							// screen width.
							options.inSampleSize = 1;
							if (options.outWidth > TinglingApp.getInstance().getScreenWidth())
							{
								options.inSampleSize = ImageUtils.calculateInSampleSize(options,
										TinglingApp.getInstance().getScreenWidth(), 4096);
							}
							options.inJustDecodeBounds = false;
							is = getContentResolver().openInputStream(threadUri);
							Bitmap originalImage = BitmapFactory.decodeStream(is, null, options);
							is.close();
							if (originalImage == null)
							{
								hideProgressDialogOnUiThread();
								return;
							}
							// Compress to JPEG with max quality (f.e. 100)
							final File outputFile = createImageFile();
							FileOutputStream out = new FileOutputStream(outputFile);
							originalImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
							EditProfileActivity.this.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// The file is wrapped as an application/octet-stream TypedFile
									// for the Retrofit multipart upload.
									TypedFile typedFile = new TypedFile("application/octet-stream",
											outputFile);
									RestClient.getInstance(getApplicationContext())
											.generateAndExecuteRequest(
													new PostUploadPhotoRequest(0, true, typedFile));
								}
							});
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
							hideProgressDialogOnUiThread();
						}
						catch (IOException e)
						{
							e.printStackTrace();
							hideProgressDialogOnUiThread();
						}
					}
				});
				thread.start();
				break;
			}
			case REQUEST_PHOTO_TAKE:// take photo
			{
				// Looks first for the file written to photoFilePath, which survives recreation
				// through the saved-instance bundle. If that file does not exist, it falls back to
				// the result intent's data URI.
				final File photoFile = new File(photoFilePath);
				if (photoFile.exists())
					mPhotoUri = Uri.fromFile(photoFile);
				else
					mPhotoUri = data.getData();
				// The upload file path is the URI path with any "/file:" text removed.
				final File temporalFile = new File(mPhotoUri.getPath().replaceAll("/file:", ""));
				showProgressDialog();
				// Unlike the gallery path, the camera file is uploaded as-is, without downscaling
				// or re-encoding. onActivityResult already runs on the UI thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						TypedFile typedFile = new TypedFile("application/octet-stream",
								temporalFile);
						PostUploadPhotoRequest uploadPhotoRequest = new PostUploadPhotoRequest(1,
								true, typedFile);
						RestClient.getInstance(EditProfileActivity.this.getApplicationContext())
								.generateAndExecuteRequest(uploadPhotoRequest);
					}
				});
				break;
			}
			case EDIT_PERSONAS_ACTIVITY: // personas changed
			{
				// The personas activity returns the chosen ids under "persona_ids", and the strip
				// is rebuilt from them.
				List<String> personaIds = data.getStringArrayListExtra("persona_ids");
				initEditPersonas(personaIds);
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
		else
		{
			hideProgressDialog();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The caller receives result code 3 whether the user leaves by the back key or by the home
		// button.
		setResult(3);
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_contract_in, R.anim.fade_contract_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		// Everything below dereferences currentProfile, so the launching intent must contain
		// EXTRA_PROFILE.
		currentProfile = (User) getIntent().getSerializableExtra(EXTRA_PROFILE);
		restoreActionBar();
		setTitle(R.string.edit_profile);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((TextView) findViewById(R.id.profile_photo_header_textview))
				.setText(R.string.profile_photo);
		((TextView) findViewById(R.id.profile_details_header_textview))
				.setText(R.string.profile_details);
		((TextView) findViewById(R.id.profile_personas_header_textview))
				.setText(R.string.personas);
		ImageView profilePhotoImageView = (ImageView) findViewById(R.id.edit_profile_small_avatar_imageview);
		Picasso.with(this).load(currentProfile.avatar).transform(new CircleTransformation()).resizeDimen(R.dimen.height_small, R.dimen.height_small)
				.into(profilePhotoImageView);
		((View) profilePhotoImageView.getParent()).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A two-item list dialog: index 0 starts the camera and index 1 opens the gallery.
				// Other indexes are ignored.
				new AlertDialog.Builder(EditProfileActivity.this)
						.setItems(
								new CharSequence[] { getText(R.string.take_photo),
										getText(R.string.select_photo) },
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
										case 0:
											dispatchTakePictureIntent();
											break;
										case 1:
											selectPicture();
											break;

										default:
											break;
										}
									}
								}).show();
			}
		});
		// Detail rows are bound before the personas strip, using ids taken from the profile's
		// Persona objects.
		initEditableDetails();
		List<String> personaIds = new ArrayList<String>();
		for (Persona currentPersona : currentProfile.personas)
			personaIds.add(currentPersona.id);
		initEditPersonas(personaIds);
	}

	/**
	 * Handles the body-type options that follow a tap on that row. It shows a single-choice
	 * dialog. On confirm, the last option with selected set wins. Its id must parse as an int, and
	 * it is posted. With no selection nothing is posted and the row shows not set.
	 * currentProfile.bodyType is not changed, so the profile keeps the value it had when the
	 * screen opened.
	 */
	public void onEvent(GetEditBodyTypeOptionsResponse response)
	{
		hideProgressDialog();
		MoonitDialogHelper.getInstance().with(EditProfileActivity.this)
				.setTitle(getString(R.string.change_bodytype))
				.setSingleChoiceOptions(response.options)
				.setPositiveButton(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
						EditOptions selectedOption = null;
						for (EditOptions options : popup.getDialogOptions())
						{
							selectedOption = options.selected ? options : selectedOption;
						}
						if (selectedOption != null)
						{
							RestJobManager.execute(
									new PostEditBodyTypeOptionsRequest(Integer
											.parseInt(selectedOption.id)), JobUtils.HIGH);
						}
						if (selectedOption != null
								&& !selectedOption.name.toLowerCase().equals("not set"))
						{
							setData(detailsBodyType, selectedOption.name);
						}
						else
						{
							setNotSetData(detailsBodyType);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Education uses the same single-choice flow as body type. The numeric id is posted, and the
	 * label shows the name unless that name is "not set" in any letter case.
	 */
	public void onEvent(GetEditEducationOptionsResponse response)
	{
		hideProgressDialog();
		MoonitDialogHelper.getInstance().with(EditProfileActivity.this)
				.setTitle(getString(R.string.change_education))
				.setSingleChoiceOptions(response.options)
				.setPositiveButton(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
						EditOptions selectedOption = null;
						for (EditOptions options : popup.getDialogOptions())
						{
							selectedOption = options.selected ? options : selectedOption;
						}
						if (selectedOption != null)
						{
							RestJobManager.execute(
									new PostEditEducationOptionsRequest(Integer
											.parseInt(selectedOption.id)), JobUtils.HIGH);
						}
						if (selectedOption != null
								&& !selectedOption.name.toLowerCase().equals("not set"))
						{
							setData(detailsEducation, selectedOption.name);
						}
						else
						{
							setNotSetData(detailsEducation);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Family options follow the single-choice pattern and feed the kids row. Nothing is posted
	 * when no option is marked selected.
	 */
	public void onEvent(GetEditFamilyOptionsResponse response)
	{
		hideProgressDialog();
		MoonitDialogHelper.getInstance().with(EditProfileActivity.this)
				.setTitle(getString(R.string.change_family))
				.setSingleChoiceOptions(response.options)
				.setPositiveButton(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
						EditOptions selectedOption = null;
						for (EditOptions options : popup.getDialogOptions())
						{
							selectedOption = options.selected ? options : selectedOption;
						}
						if (selectedOption != null)
						{
							RestJobManager.execute(
									new PostEditFamilyOptionsRequest(Integer
											.parseInt(selectedOption.id)), JobUtils.HIGH);
						}
						if (selectedOption != null
								&& !selectedOption.name.toLowerCase().equals("not set"))
						{
							setData(detailsKids, selectedOption.name);
						}
						else
						{
							setNotSetData(detailsKids);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Shows a multi-choice dialog for languages. On confirm, the ids of all selected options are
	 * posted, even when the list is empty, which clears them. The label joins the names with
	 * commas, for example "English, French". currentProfile.language is left unchanged.
	 */
	public void onEvent(GetEditLanguageOptionsResponse response)
	{
		hideProgressDialog();
		MoonitDialogHelper.getInstance().with(EditProfileActivity.this)
				.setTitle(getString(R.string.change_languages))
				.setMultiChoiceOptions(response.options, true)
				.setPositiveButton(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
						ArrayList<EditOptions> selectedOptions = new ArrayList<EditOptions>();
						for (EditOptions options : popup.getDialogOptions())
						{
							if (options.selected)
								selectedOptions.add(options);
						}
						ArrayList<String> selectedIds = new ArrayList<String>();
						for (EditOptions selectedOption : selectedOptions)
						{
							selectedIds.add(selectedOption.id);
						}
						RestJobManager.execute(new PostEditLanguageOptionsRequest(selectedIds),
								JobUtils.HIGH);
						if (selectedOptions.size() == 0)
						{
							setNotSetData(detailsLanguages);
						}
						else
						{
							String languages = "";
							for (int i = 0; i < selectedOptions.size(); i++)
							{
								if (i > 0)
								{
									languages += ", ";
								}
								languages += selectedOptions.get(i).name;
							}
							setData(detailsLanguages, languages);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Religion options use the single-choice pattern. The selected id is parsed to an int before
	 * posting, so it must be numeric.
	 */
	public void onEvent(GetEditReligionOptionsResponse response)
	{
		hideProgressDialog();
		MoonitDialogHelper.getInstance().with(EditProfileActivity.this)
				.setTitle(getString(R.string.change_religion))
				.setSingleChoiceOptions(response.options)
				.setPositiveButton(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
						EditOptions selectedOption = null;
						for (EditOptions options : popup.getDialogOptions())
						{
							selectedOption = options.selected ? options : selectedOption;
						}
						if (selectedOption != null)
						{
							RestJobManager.execute(
									new PostEditReligionOptionsRequest(Integer
											.parseInt(selectedOption.id)), JobUtils.HIGH);
						}
						if (selectedOption != null
								&& !selectedOption.name.toLowerCase().equals("not set"))
						{
							setData(detailsReligion, selectedOption.name);
						}
						else
						{
							setNotSetData(detailsReligion);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Unlike the other single-choice handlers, this one posts the id as a string without parsing
	 * it. It also stores the chosen name in currentProfile.relationshipStatus. With no selection,
	 * neither the profile nor the label changes.
	 */
	public void onEvent(GetRelationshipOptionsResponse response)
	{
		hideProgressDialog();
		MoonitDialogHelper.getInstance().with(this)
				.setTitle(getResources().getString(R.string.change_relationship_status))
				.setSingleChoiceOptions(response.options)
				.setPositiveButton(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
						EditOptions selectedOption = null;
						for (EditOptions options : popup.getDialogOptions())
						{
							selectedOption = options.selected ? options : selectedOption;
						}
						if (selectedOption != null)
						{
							RestJobManager.execute(
									new PostEditRelationshipOptionsRequest(selectedOption.id),
									JobUtils.HIGH);
							currentProfile.relationshipStatus = selectedOption.name;
							if (currentProfile.relationshipStatus.toLowerCase().equals("not set"))
							{
								setNotSetData(detailsRelationshipStatus);
							}
							else
							{
								setData(detailsRelationshipStatus,
										currentProfile.relationshipStatus);
							}
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Shows a multi-choice dialog for reasons. On confirm, it posts all selected ids, possibly
	 * none. The label is a bullet list with the final newline trimmed, so A and B give "•A\n•B".
	 */
	public void onEvent(GetWhyAmIHereOptionsResponse response)
	{
		hideProgressDialog();
		MoonitDialogHelper.getInstance().with(EditProfileActivity.this)
				.setTitle(getString(R.string.change_why_am_i_here))
				.setMultiChoiceOptions(response.options)
				.setPositiveButton(new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MoonitOptionsDialog popup = (MoonitOptionsDialog) dialog;
						ArrayList<EditOptions> selectedOptions = new ArrayList<EditOptions>();
						for (EditOptions options : popup.getDialogOptions())
						{
							if (options.selected)
								selectedOptions.add(options);
						}
						ArrayList<String> selectedOptionsIds = new ArrayList<String>();
						for (EditOptions selectedOption : selectedOptions)
							selectedOptionsIds.add(selectedOption.id);
						RestJobManager.execute(new PostEditWhyAmIHereRequest(selectedOptionsIds),
								JobUtils.HIGH);
						if (selectedOptions.size() == 0)
						{
							setNotSetData(detailsHereFor);
						}
						else
						{
							String text = "";
							for (EditOptions selectedOption : selectedOptions)
							{
								text += Html.fromHtml("&#8226;");
								text += selectedOption.name + "\n";
							}
							if (text.endsWith("\n"))
							{
								text = text.substring(0, text.lastIndexOf("\n"));
							}
							setData(detailsHereFor, text);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Runs on the main thread after a photo upload finishes. It hides the progress dialog and
	 * stores the returned URL as the avatar in the app-wide startup response, so other screens can
	 * use it. The preview here is loaded from the uploaded local file, taken from the response's
	 * request.
	 */
	public void onEventMainThread(PostUploadPhotoResponse uploadPhotoResponse)
	{
		Log.d("EventBus", "uploadPhotoResponse");
		hideProgressDialog();
		TinglingApp.getInstance().mStartupResponse.avatar = uploadPhotoResponse.photo.url;
		ImageView profilePhotoImageView = (ImageView) findViewById(R.id.edit_profile_small_avatar_imageview);
		Picasso.with(this).load(uploadPhotoResponse.request.photo.file()).resizeDimen(R.dimen.height_small, R.dimen.height_small).centerCrop()
				.transform(new CircleTransformation()).into(profilePhotoImageView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home button finishes with result code 3 and the same transition as the back key,
		// then still defers to the base class.
		if (item.getItemId() == android.R.id.home)
		{
			setResult(3);
			finish();
			overridePendingTransition(R.anim.fade_contract_in, R.anim.fade_contract_out);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restores the camera target path, so the REQUEST_PHOTO_TAKE branch can find the written
		// file after the activity is recreated.
		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		if (savedInstanceState.containsKey(KEY_PHOTO_FILE))
			photoFilePath = savedInstanceState.getString(KEY_PHOTO_FILE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The path is saved only once a camera capture has set it. Without it, restore leaves
		// photoFilePath null.
		if (photoFilePath != null)
			outState.putString(KEY_PHOTO_FILE, photoFilePath);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
