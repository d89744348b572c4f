/*
 * Profile record for one user, holding account strings, nullable Integer attribute codes, contact
 * strings and four further Integer fields. It is filled by setters, by one of two constructors, or
 * by convert from a JSON array, which goes through the full constructor. clone gives a copy whose
 * fields can be changed without touching the original. getAge derives an age from the stored
 * birthday string each time it is called. Every field is a reference type, so null marks a value
 * that was never set, except in objects built by convert.
 */
package com.lorsanor.domain;

import com.lorsanor.utils.DateFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable, Cloneable {
    /**
     * A fixed serial version keeps earlier serialized UserInfo objects readable, as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 3358935035354480453L;

    /**
     * Attributes use Integer rather than int so that null can mean unset; the explicit null
     * initializers only restate Java's default.
     */
    private Integer userId = null;
    private String username  ;    
    private String password  ;
    
    private String nickname ;
    private String nicknameNew ;    
    private Integer sex  = null;
    private String avatar ; // 头像
    private Integer avatarNew = null;
    private String feeling ;// 内心独白
    private String birthday  ;
    private Integer nation = null;
    private Integer province = null;
    private Integer city = null;
    private Integer nativePlace = null;
    private Integer identity = null;
    private Integer height = null;
    private Integer weight = null;
    private Integer education = null;
    private Integer job = null;
    private Integer income = null;
    private Integer bloodType = null;
    private Integer marriage = null;
    private Integer faith = null;
    private Integer smoke = null;
    private Integer drink = null;
    private Integer house = null;
    private Integer children = null;
    private Integer remoteLove = null;
    private Integer withParent = null;
    
    /**
     * Contact values are strings, so leading zeros or a plus sign survive, and deadline is kept as
     * text and never parsed here.
     */
    private String mobile ;
    private String qq ;
    private String deadline ;
    /**
     * Like every other reference field here, these two start as null despite having no
     * initializer.
     */
    private Integer mobilePublish ;
    private Integer qqPublish ;
    
    private String hobby ;
    private String personality ;
    
    /**
     * These four are set only by the full constructor or setters; convert gives each 0 when its
     * key is absent.
     */
    private Integer inteProfile;
    private Integer intePhoto;
    private Integer inteMobile;
    private Integer inteIdentity;

    /**
     * Leaves every field null; callers fill what they need through setters.
     */
    public UserInfo() {
        super();
    }

    /**
     * Sets only the five given fields; nickname, avatar and all other fields stay null.
     */
    public UserInfo(Integer userId, String username, String password, Integer sex, String birthday) {
        super();
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.sex = sex;
        this.birthday = birthday;
    }

    /**
     * Parameters are positional and many share a type, so swapping two Integer or two String
     * arguments still compiles but stores values in the wrong fields. convert passes its values in
     * exactly this order. Snake-case parameters such as native_place and blood_type are copied
     * into the matching camel-case fields.
     */
    public UserInfo(Integer userId, String username, String password, String nickname,
    		String nicknameNew,
    		Integer sex, String avatar,
    		Integer avatarNew,
    		String feeling, String birthday,
    		Integer nation,
    		Integer province, Integer city,
    		Integer native_place, Integer identity, Integer height,
    		Integer weight, Integer education, Integer job, Integer income, Integer blood_type,
    		Integer marriage, Integer faith, Integer smoke, Integer drink, Integer house,
    		Integer children, Integer remote_love, Integer with_parent, String mobile, String qq,
    		String deadline,  Integer mobile_publish,
    		Integer qq_publish, String hobby, String personality,
    		Integer inteProfile, Integer intePhoto, Integer inteMobile, Integer inteIdentity) {
        super();
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.nickname = nickname;
        this.nicknameNew = nicknameNew;
        this.sex = sex;
        this.avatar = avatar;
        this.avatarNew = avatarNew;
        this.feeling = feeling;
        this.birthday = birthday;
        this.nation = nation;
        this.province = province;
        this.city = city;
        this.nativePlace = native_place;
        this.identity = identity;
        this.height = height;
        this.weight = weight;
        this.education = education;
        this.job = job;
        this.income = income;
        this.bloodType = blood_type;
        this.marriage = marriage;
        this.faith = faith;
        this.smoke = smoke;
        this.drink = drink;
        this.house = house;
        this.children = children;
        this.remoteLove = remote_love;
        this.withParent = with_parent;
        this.mobile = mobile;
        this.qq = qq;
        this.deadline = deadline;
        this.mobilePublish = mobile_publish;
        this.qqPublish = qq_publish;
        this.hobby = hobby;
        this.personality = personality;
        this.inteProfile = inteProfile;
        this.intePhoto = intePhoto;
        this.inteMobile = inteMobile;
        this.inteIdentity = inteIdentity;
    }

    /**
     * Object.clone makes a shallow copy that shares every field reference. Because String and
     * Integer are immutable, setting a field on the copy leaves the original unchanged. The class
     * implements Cloneable, so super.clone does not throw here and the catch branch with its null
     * result is not reached. The covariant UserInfo return type spares callers a cast.
     */
    @Override
    public UserInfo clone() {
        UserInfo user = null;
        try {
            user = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return user;
    }

    public Integer getAvatarNew() {
		return avatarNew;
	}

	public void setAvatarNew(Integer avatarNew) {
		this.avatarNew = avatarNew;
	}

	public Integer getNation() {
		return nation;
	}

	public void setNation(Integer nation) {
		this.nation = nation;
	}

	/**
	 * Parses birthday with DateFormatUtils.convertDate and hands the result to
	 * DateFormatUtils.getAge. Nothing is cached, so the age follows any later setBirthday call.
	 */
	public Integer getAge() {
    	return DateFormatUtils.getAge(DateFormatUtils.convertDate(this.birthday));
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getNicknameNew() {
		return nicknameNew;
	}

	public void setNicknameNew(String nicknameNew) {
		this.nicknameNew = nicknameNew;
	}

	public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

  

    public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }


	/**
	 * Returned exactly as stored; getAge is the only member here that interprets this string.
	 */
	public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getProvince() {
        return province;
    }

    public void setProvince(Integer province) {
        this.province = province;
    }

    public Integer getCity() {
        return city;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    public Integer getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(Integer nativePlace) {
        this.nativePlace = nativePlace;
    }

    public Integer getIdentity() {
        return identity;
    }

  

	public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getEducation() {
        return education;
    }

    public void setEducation(Integer education) {
        this.education = education;
    }

    public Integer getJob() {
        return job;
    }

    public void setJob(Integer job) {
        this.job = job;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public Integer getBloodType() {
        return bloodType;
    }

    public void setBloodType(Integer bloodType) {
        this.bloodType = bloodType;
    }

    public Integer getMarriage() {
        return marriage;
    }

    public void setMarriage(Integer marriage) {
        this.marriage = marriage;
    }

    public Integer getFaith() {
        return faith;
    }

    public void setFaith(Integer faith) {
        this.faith = faith;
    }

    public Integer getSmoke() {
        return smoke;
    }

    public void setSmoke(Integer smoke) {
        this.smoke = smoke;
    }

    public Integer getDrink() {
        return drink;
    }

    public void setDrink(Integer drink) {
        this.drink = drink;
    }

    public Integer getHouse() {
        return house;
    }

    public void setHouse(Integer house) {
        this.house = house;
    }

    public Integer getChildren() {
        return children;
    }

    public void setChildren(Integer children) {
        this.children = children;
    }

    public Integer getRemoteLove() {
        return remoteLove;
    }

    public void setRemoteLove(Integer remoteLove) {
        this.remoteLove = remoteLove;
    }

    public Integer getWithParent() {
        return withParent;
    }

    public void setWithParent(Integer withParent) {
        this.withParent = withParent;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public Integer getMobilePublish() {
        return mobilePublish;
    }

    public void setMobilePublish(Integer mobilePublish) {
        this.mobilePublish = mobilePublish;
    }

    public Integer getQqPublish() {
        return qqPublish;
    }

    public void setQqPublish(Integer qqPublish) {
        this.qqPublish = qqPublish;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public Integer getInteProfile() {
		return inteProfile;
	}

	public void setInteProfile(Integer inteProfile) {
		this.inteProfile = inteProfile;
	}

	public Integer getIntePhoto() {
		return intePhoto;
	}

	public void setIntePhoto(Integer intePhoto) {
		this.intePhoto = intePhoto;
	}

	public Integer getInteMobile() {
		return inteMobile;
	}

	public void setInteMobile(Integer inteMobile) {
		this.inteMobile = inteMobile;
	}

	public Integer getInteIdentity() {
		return inteIdentity;
	}

	public void setInteIdentity(Integer inteIdentity) {
		this.inteIdentity = inteIdentity;
	}

	/**
	 * Builds one UserInfo per JSON object in the array. A null or empty array gives null rather
	 * than an empty list.
	 */
	public static List<UserInfo> convert(JSONArray items){
        List<UserInfo> list = null;
        if (items != null && items.length() > 0) {
            list = new ArrayList<UserInfo>();

            UserInfo item = null;
            JSONObject obj = null;
            int len = items.length();
            // A non-object element makes getJSONObject throw, and the empty catch drops it and
            // continues, so the list can be shorter than the array; [{"user_id":5}, 3] yields a
            // single user.
            for (int i = 0; i < len; i++) {
                try {
                    obj = items.getJSONObject(i);
                    // optInt and optString do not throw on a missing key; they return 0 and ""
                    // instead. Users built here therefore have no null fields, unlike ones from
                    // the default constructor. optInt also parses numeric strings, so
                    // {"user_id":5,"sex":"2"} gives userId 5, sex 2, nickname "" and height 0. The
                    // values must keep the full constructor's parameter order, since a shifted
                    // argument silently fills the wrong field.
                    item = new UserInfo(obj.optInt("user_id"), obj.optString("username")
                            , obj.optString("password") , obj.optString("nickname"),
                            obj.optString("nickname_new"),
                            obj.optInt("sex"), obj.optString("avatar")
                            ,obj.optInt("avatar_new"),
                            obj.optString("feeling"), obj.optString("birthday"),
                            obj.optInt("nation"),
                            obj.optInt("province"), obj.optInt("city"), obj.optInt("native_place"),
                        obj.optInt("identity"), obj.optInt("height"), obj.optInt("weight"), obj.optInt("education")
                        , obj.optInt("job"), obj.optInt("income"), obj.optInt("blood_type"),
                        obj.optInt("marriage"), obj.optInt("faith"), obj.optInt("smoke"), obj.optInt("drink"), obj.optInt("house")
                        , obj.optInt("children"), obj.optInt("remote_love"), obj.optInt("with_parent")
                        , obj.optString("mobile"), obj.optString("qq"), obj.optString("deadline"),
                    		obj.optInt("mobile_publish"), obj.optInt("qq_publish")
                                , obj.optString("hobby"), obj.optString("personality"),
                                obj.optInt("inte_profile", 0),
                                obj.optInt("inte_photo", 0),
                                obj.optInt("inte_mobile", 0),
                                obj.optInt("inte_identity", 0));
                    // Reached only when getJSONObject succeeded, so skipped elements never add a
                    // partial or null entry.
                    list.add(item);
                } catch (JSONException e) {
                }
            }
        }

        return list;
    }
}
