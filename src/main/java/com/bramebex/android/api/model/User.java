/*
 * Gson reads a full profile into this class: identity and contact strings, dates, counts and
 * flags, plus nested objects and arrays of other model types such as ProgressChecklist, StarPowers
 * and VerticalSpan. Every field except avatar names its JSON key explicitly. Counts use mixed
 * types: some are String, some boxed Integer and some primitive, which changes what a missing key
 * looks like. toString prints every field, quoting strings and expanding arrays with
 * Arrays.toString.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class User implements Serializable
{
	/**
	 * Kept as a String here, while UserV2 reads the same key as an int.
	 */
	@SerializedName("uid") public String uid;
	@SerializedName("username") public String username;
	@SerializedName("email") public String email;
	@SerializedName("full_name") public String fullName;
	@SerializedName("gender") public String gender;
	@SerializedName("dob") public String dob;
	@SerializedName("city_id") public String cityId;
	@SerializedName("state") public String state;
	@SerializedName("country") public String country;
	@SerializedName("premium") public String premium;
	@SerializedName("premium_exp") public String premiumExpiryDate;
	@SerializedName("age") public String age;
	@SerializedName("headline") public String headline;
	@SerializedName("headline_teaser") public String headlineTeaser;
	@SerializedName("city") public String city;
	@SerializedName("registered") public String registered;
	@SerializedName("fbuid") public String fbUid;
	/**
	 * Held as a boolean, so Gson turns a JSON string into true only when it reads "true" (case
	 * ignored), gives false for any other text, and throws on a number.
	 */
	@SerializedName("username_last_change_at") public boolean usernameLastChangedAt;
	@SerializedName("last_active") public String lastActive;
	@SerializedName("active_at") public String activeAt;
	@SerializedName("activity_status") public String activityStatus;
	/**
	 * These numeric-looking values are Strings; Gson stores a JSON number's text here, so callers
	 * must parse them before comparing or adding.
	 */
	@SerializedName("connection_count") public String connectionCount;
	@SerializedName("connection_request_count") public String connectionRequestCount;
	@SerializedName("hot_at") public String hotAt;
	@SerializedName("updated_at") public String updatedAt;
	@SerializedName("relationship_status") public String relationshipStatus;
	@SerializedName("created_at") public String createdAt;
	@SerializedName("percent_positive_ratings") public String percentPositiveRatings;
	@SerializedName("total_ratings") public String totalRatings;
	@SerializedName("ratings_summary") public String ratingsSummary;
	/**
	 * Boxed Integer fields stay null when the key is absent, which tells a missing value apart
	 * from a real 0; unboxing one without a null check throws NullPointerException.
	 */
	@SerializedName("sent_gift") public Integer giftSent;
	@SerializedName("checklist_completed") public Integer checklistCompleted;
	@SerializedName("body_type") public BodyType bodyType;
	@SerializedName("religion") public Religion religion;
	@SerializedName("education") public Education education;
	/**
	 * Arrays of model types, null if the key is missing, so code that loops over them needs a
	 * check.
	 */
	@SerializedName("language") public Language[] language;
	@SerializedName("about_me") public String aboutMe;
	@SerializedName("vertical_span") public VerticalSpan verticalSpan;
	@SerializedName("why_am_i_here") public WhyAmIHere[] whyAmIHere;
	@SerializedName("about_me_char_limit") public Integer aboutMeCharLimit;
	@SerializedName("local_date") public String local_date;
	/**
	 * Primitive booleans read false when missing, the same as an explicit false.
	 */
	@SerializedName("hide_birthday") public boolean hideBirthday;
	@SerializedName("num_fb_friends") public String numFBFriends;
	@SerializedName("meet_new_people") public boolean meet_new_people;
	/**
	 * Boxed here, whereas ProfilePrivateData.powers is a primitive int that reads 0 when missing.
	 */
	@SerializedName("powers") public Integer powers;
	@SerializedName("fb_linked") public boolean fb_linked;

	/**
	 * The only field without an annotation; Gson reads the key "avatar" by the field name.
	 */
	public String avatar;
	/**
	 * C-style array declaration, the same type as Persona[].
	 */
	@SerializedName("personas") public Persona personas[];
	@SerializedName("connection_status") public Integer connectionStatus;
	/**
	 * These two are String arrays, while ProfileConnectionDetails reads the same keys as objects;
	 * a JSON object here makes Gson throw.
	 */
	@SerializedName("connection_details") public String connectionDetails[];
	@SerializedName("request_details") public String requestDetails[];
	@SerializedName("confirm_block") public boolean confirmBlock;
	@SerializedName("has_chat") public Integer hasChat;
	@SerializedName("total_pictures") public Integer totalPictures;
	@SerializedName("daily_horoscope") public DailyHoroscope dailyHoroscope;
	@SerializedName("visitors") public Integer visitors;
	@SerializedName("fb_friends_using") public String fbFriendsUsing[];
	@SerializedName("checklist_progress") public ProgressChecklist progressChecklist;
	@SerializedName("star_powers") public StarPowers starpowerInfo;
	@SerializedName("show_interstitial") public boolean showInterstitial;
	@SerializedName("location") public String location;
	/**
	 * family and dailyHoroscope are nested objects and stay null when absent.
	 */
	@SerializedName("family") public Family family;

	@Override
	public String toString() {
		// Arrays go through Arrays.toString, which prints null as "null"; nested objects use their
		// own toString, and ProgressChecklist, which has none, shows Object's default
		// class-and-hash form.
		return "User{" +
				"uid='" + uid + '\'' +
				", username='" + username + '\'' +
				", email='" + email + '\'' +
				", fullName='" + fullName + '\'' +
				", gender='" + gender + '\'' +
				", dob='" + dob + '\'' +
				", cityId='" + cityId + '\'' +
				", state='" + state + '\'' +
				", country='" + country + '\'' +
				", premium='" + premium + '\'' +
				", premiumExpiryDate='" + premiumExpiryDate + '\'' +
				", age='" + age + '\'' +
				", headline='" + headline + '\'' +
				", headlineTeaser='" + headlineTeaser + '\'' +
				", city='" + city + '\'' +
				", registered='" + registered + '\'' +
				", fbUid='" + fbUid + '\'' +
				", usernameLastChangedAt=" + usernameLastChangedAt +
				", lastActive='" + lastActive + '\'' +
				", activeAt='" + activeAt + '\'' +
				", activityStatus='" + activityStatus + '\'' +
				", connectionCount='" + connectionCount + '\'' +
				", connectionRequestCount='" + connectionRequestCount + '\'' +
				", hotAt='" + hotAt + '\'' +
				", updatedAt='" + updatedAt + '\'' +
				", relationshipStatus='" + relationshipStatus + '\'' +
				", createdAt='" + createdAt + '\'' +
				", percentPositiveRatings='" + percentPositiveRatings + '\'' +
				", totalRatings='" + totalRatings + '\'' +
				", ratingsSummary='" + ratingsSummary + '\'' +
				", giftSent=" + giftSent +
				", checklistCompleted=" + checklistCompleted +
				", bodyType=" + bodyType +
				", religion=" + religion +
				", education=" + education +
				", language=" + Arrays.toString(language) +
				", aboutMe='" + aboutMe + '\'' +
				", verticalSpan=" + verticalSpan +
				", whyAmIHere=" + Arrays.toString(whyAmIHere) +
				", aboutMeCharLimit=" + aboutMeCharLimit +
				", local_date='" + local_date + '\'' +
				", hideBirthday=" + hideBirthday +
				", numFBFriends='" + numFBFriends + '\'' +
				", meet_new_people=" + meet_new_people +
				", powers=" + powers +
				", fb_linked=" + fb_linked +
				", avatar='" + avatar + '\'' +
				", personas=" + Arrays.toString(personas) +
				", connectionStatus=" + connectionStatus +
				", connectionDetails=" + Arrays.toString(connectionDetails) +
				", requestDetails=" + Arrays.toString(requestDetails) +
				", confirmBlock=" + confirmBlock +
				", hasChat=" + hasChat +
				", totalPictures=" + totalPictures +
				", dailyHoroscope=" + dailyHoroscope +
				", visitors=" + visitors +
				", fbFriendsUsing=" + Arrays.toString(fbFriendsUsing) +
				", progressChecklist=" + progressChecklist +
				", starpowerInfo=" + starpowerInfo +
				", showInterstitial=" + showInterstitial +
				", location='" + location + '\'' +
				", family=" + family +
				'}';
	}
}
