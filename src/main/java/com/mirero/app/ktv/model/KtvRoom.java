/*
 * Serializable room value whose KTV id, room id, name and type are fixed at construction, while
 * the KTV name, the enjoyed, liked and gift counts and the photo list can be set later. Two static
 * convert overloads copy it field by field to and from the KTVRoom DAO entity, passing the photo
 * list through ImageListBoxingUtils in each direction.
 */
package com.mirero.app.ktv.model;

import com.mirero.app.ktv.dao.KTVRoom;
import com.mirero.app.ktv.model.utils.ImageListBoxingUtils;

import java.io.Serializable;
import java.util.List;

public class KtvRoom implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 6002311258043265828L;

	private final int mKtvid;

	private final int mKtvRoomid;

	private String mKtvName;

	private final String mName;

	private final String mType;

	private int mEnjoyedCount;

	private int mLikedCount;

	private int mGiftCount;

	/**
	 * Stays null until setPhotos is called, and convert hands this value to
	 * ImageListBoxingUtils.boxing as is.
	 */
	private List<String> mPhotos = null;

	public KtvRoom(int ktvid, int ktvRoomId, String name, String type) {
		mKtvid = ktvid;
		mKtvRoomid = ktvRoomId;
		mName = name;
		mType = type;
	}

	public final int getKtvRoomid() {
		return mKtvRoomid;
	}

	public final String getKtvName(){
		return mKtvName;
	};
	
	public final String getType() {
		return mType;
	}

	public final int getKtvid() {
		return mKtvid;
	}

	public void setKtvName(final String ktvName) {
		this.mKtvName = ktvName;
	}

	public final String getName() {
		return mName;
	}

	public int getEnjoyedCount() {
		return mEnjoyedCount;
	}

	public void setEnjoyedCount(int enjoyedCount) {
		this.mEnjoyedCount = enjoyedCount;
	}

	public int getLikedCount() {
		return mLikedCount;
	}

	public void setLikedCount(int likedCount) {
		this.mLikedCount = likedCount;
	}

	public int getGiftCount() {
		return mGiftCount;
	}

	public void setGiftCount(int mGiftCount) {
		this.mGiftCount = mGiftCount;
	}

	public List<String> getPhotos() {
		return mPhotos;
	}

	public void setPhotos(List<String> photos) {
		this.mPhotos = photos;
	}

	/**
	 * Renames fields on the way: name becomes KtvRoomName, type becomes KtvRoomType and the
	 * enjoyed and liked counts become EnjoyCount and LikeCount.
	 */
	public static KTVRoom convert(KtvRoom ktvRoom) {
		KTVRoom room = new KTVRoom();
		room.setKtvRoomId(ktvRoom.getKtvRoomid());
		room.setKtvRoomName(ktvRoom.getName());
		room.setKtvId(ktvRoom.getKtvid());
		room.setKtvName(ktvRoom.getKtvName());
		room.setKtvRoomType(ktvRoom.getType());
		room.setEnjoyCount(ktvRoom.getEnjoyedCount());
		room.setLikeCount(ktvRoom.getLikedCount());
		room.setGiftCount(ktvRoom.getGiftCount());
		room.setPhotoList(ImageListBoxingUtils.boxing(ktvRoom.getPhotos()));
		return room;
	}

	/**
	 * The final fields come in through the constructor and the rest through setters, so converting
	 * one way and back keeps every field both types carry.
	 */
	public static KtvRoom convert(KTVRoom room) {
		KtvRoom ktvRoom = new KtvRoom(room.getKtvId(), room.getKtvRoomId(),
				room.getKtvRoomName(), room.getKtvRoomType());
		ktvRoom.setKtvName(room.getKtvName());
		ktvRoom.setEnjoyedCount(room.getEnjoyCount());
		ktvRoom.setLikedCount(room.getLikeCount());
		ktvRoom.setGiftCount(room.getGiftCount());
		ktvRoom.setPhotos(ImageListBoxingUtils.unBoxing(room.getPhotoList()));
		return ktvRoom;
	}

}
