/*
 * Builds one database session that owns a data-access object for each of 34 entity types and hands
 * them out through getters. The constructor runs in three ordered passes. First it clones each
 * type's configuration from the supplied map and gives the clone an identity scope of the
 * requested kind. Then it builds each DAO from its clone and this session. Last it registers each
 * DAO under its entity class, so the inherited generic methods can route an entity to its DAO. The
 * cloned configs are the shared state: each DAO and clear() reach the same identity scope through
 * them.
 */
package com.mirero.app.ktv.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Extends AbstractDaoSession, which keeps the database handle and the entity-class-to-DAO map that
 * registerDao fills, and supplies the generic entity methods that read that map.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned configuration per DAO. The DAO built from it and clear() both use the identity
     * scope stored in it, so each config field must stay paired with the DAO of the same name.
     */
    private final DaoConfig kTVRoomDaoConfig;
    private final DaoConfig topSongDaoConfig;
    private final DaoConfig kTVMessageDaoConfig;
    private final DaoConfig singingDaoConfig;
    private final DaoConfig kTVActivityDaoConfig;
    private final DaoConfig kTVInfoDaoConfig;
    private final DaoConfig kTVRoomHistoryDaoConfig;
    private final DaoConfig messageEntityDaoConfig;
    private final DaoConfig userFanInfoDaoConfig;
    private final DaoConfig userFollowInfoDaoConfig;
    private final DaoConfig mySongDaoConfig;
    private final DaoConfig userSongDaoConfig;
    private final DaoConfig myProfileDaoConfig;
    private final DaoConfig userProfileDaoConfig;
    private final DaoConfig myKTVRoomHistoryDaoConfig;
    private final DaoConfig userKTVRoomHistoryDaoConfig;
    private final DaoConfig userFollowFeedDaoConfig;
    private final DaoConfig friendFanInfoDaoConfig;
    private final DaoConfig friendFollowInfoDaoConfig;
    private final DaoConfig myPawnDaoConfig;
    private final DaoConfig songPKSongDaoConfig;
    private final DaoConfig songPKChooseSongDaoConfig;
    private final DaoConfig myPkHistoryDaoConfig;
    private final DaoConfig mySongPkInfoDaoConfig;
    private final DaoConfig awardNoneMembercardDaoConfig;
    private final DaoConfig awardMembercardDaoConfig;
    private final DaoConfig topSongTabSectionDaoConfig;
    private final DaoConfig mySelectedSongDaoConfig;
    private final DaoConfig hotSongInfoDaoConfig;
    private final DaoConfig selectedSongInfoDaoConfig;
    private final DaoConfig myLocalPracticeSongDaoConfig;
    private final DaoConfig singerDaoConfig;
    private final DaoConfig ktvAdvertiseDaoConfig;
    private final DaoConfig userVisitorInfoDaoConfig;

    /**
     * Each is built once in the constructor and never replaced, so a getter returns the same
     * instance for the life of the session.
     */
    private final KTVRoomDao kTVRoomDao;
    private final TopSongDao topSongDao;
    private final KTVMessageDao kTVMessageDao;
    private final SingingDao singingDao;
    private final KTVActivityDao kTVActivityDao;
    private final KTVInfoDao kTVInfoDao;
    private final KTVRoomHistoryDao kTVRoomHistoryDao;
    private final MessageEntityDao messageEntityDao;
    private final UserFanInfoDao userFanInfoDao;
    private final UserFollowInfoDao userFollowInfoDao;
    private final MySongDao mySongDao;
    private final UserSongDao userSongDao;
    private final MyProfileDao myProfileDao;
    private final UserProfileDao userProfileDao;
    private final MyKTVRoomHistoryDao myKTVRoomHistoryDao;
    private final UserKTVRoomHistoryDao userKTVRoomHistoryDao;
    private final UserFollowFeedDao userFollowFeedDao;
    private final FriendFanInfoDao friendFanInfoDao;
    private final FriendFollowInfoDao friendFollowInfoDao;
    private final MyPawnDao myPawnDao;
    private final SongPKSongDao songPKSongDao;
    private final SongPKChooseSongDao songPKChooseSongDao;
    private final MyPkHistoryDao myPkHistoryDao;
    private final MySongPkInfoDao mySongPkInfoDao;
    private final AwardNoneMembercardDao awardNoneMembercardDao;
    private final AwardMembercardDao awardMembercardDao;
    private final TopSongTabSectionDao topSongTabSectionDao;
    private final MySelectedSongDao mySelectedSongDao;
    private final HotSongInfoDao hotSongInfoDao;
    private final SelectedSongInfoDao selectedSongInfoDao;
    private final MyLocalPracticeSongDao myLocalPracticeSongDao;
    private final SingerDao singerDao;
    private final KtvAdvertiseDao ktvAdvertiseDao;
    private final UserVisitorInfoDao userVisitorInfoDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every one of the 34 DAO classes looked up
     * below. A missing entry makes get return null, the clone call then throws
     * NullPointerException, and no session is produced. The single type argument picks the cache
     * kind for all 34 configs alike.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires this call to come first. The base class stores the database and creates
        // the registration map before any DAO exists.
        super(db);

        // Cloning gives this session its own copy, so the identity scope initialized next belongs
        // to this session alone and the map's entry is left as it was. Example: two sessions built
        // from one map each keep a separate cache of KTVRoom objects.
        kTVRoomDaoConfig = daoConfigMap.get(KTVRoomDao.class).clone();
        // This must run before the matching DAO is constructed below, because the DAO reads its
        // identity scope out of the config when it is built. A scope set up afterwards would not
        // be seen by that DAO.
        kTVRoomDaoConfig.initIdentityScope(type);

        topSongDaoConfig = daoConfigMap.get(TopSongDao.class).clone();
        topSongDaoConfig.initIdentityScope(type);

        kTVMessageDaoConfig = daoConfigMap.get(KTVMessageDao.class).clone();
        kTVMessageDaoConfig.initIdentityScope(type);

        singingDaoConfig = daoConfigMap.get(SingingDao.class).clone();
        singingDaoConfig.initIdentityScope(type);

        kTVActivityDaoConfig = daoConfigMap.get(KTVActivityDao.class).clone();
        kTVActivityDaoConfig.initIdentityScope(type);

        kTVInfoDaoConfig = daoConfigMap.get(KTVInfoDao.class).clone();
        kTVInfoDaoConfig.initIdentityScope(type);

        kTVRoomHistoryDaoConfig = daoConfigMap.get(KTVRoomHistoryDao.class).clone();
        kTVRoomHistoryDaoConfig.initIdentityScope(type);

        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        userFanInfoDaoConfig = daoConfigMap.get(UserFanInfoDao.class).clone();
        userFanInfoDaoConfig.initIdentityScope(type);

        userFollowInfoDaoConfig = daoConfigMap.get(UserFollowInfoDao.class).clone();
        userFollowInfoDaoConfig.initIdentityScope(type);

        mySongDaoConfig = daoConfigMap.get(MySongDao.class).clone();
        mySongDaoConfig.initIdentityScope(type);

        userSongDaoConfig = daoConfigMap.get(UserSongDao.class).clone();
        userSongDaoConfig.initIdentityScope(type);

        myProfileDaoConfig = daoConfigMap.get(MyProfileDao.class).clone();
        myProfileDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        myKTVRoomHistoryDaoConfig = daoConfigMap.get(MyKTVRoomHistoryDao.class).clone();
        myKTVRoomHistoryDaoConfig.initIdentityScope(type);

        userKTVRoomHistoryDaoConfig = daoConfigMap.get(UserKTVRoomHistoryDao.class).clone();
        userKTVRoomHistoryDaoConfig.initIdentityScope(type);

        userFollowFeedDaoConfig = daoConfigMap.get(UserFollowFeedDao.class).clone();
        userFollowFeedDaoConfig.initIdentityScope(type);

        friendFanInfoDaoConfig = daoConfigMap.get(FriendFanInfoDao.class).clone();
        friendFanInfoDaoConfig.initIdentityScope(type);

        friendFollowInfoDaoConfig = daoConfigMap.get(FriendFollowInfoDao.class).clone();
        friendFollowInfoDaoConfig.initIdentityScope(type);

        myPawnDaoConfig = daoConfigMap.get(MyPawnDao.class).clone();
        myPawnDaoConfig.initIdentityScope(type);

        songPKSongDaoConfig = daoConfigMap.get(SongPKSongDao.class).clone();
        songPKSongDaoConfig.initIdentityScope(type);

        songPKChooseSongDaoConfig = daoConfigMap.get(SongPKChooseSongDao.class).clone();
        songPKChooseSongDaoConfig.initIdentityScope(type);

        myPkHistoryDaoConfig = daoConfigMap.get(MyPkHistoryDao.class).clone();
        myPkHistoryDaoConfig.initIdentityScope(type);

        mySongPkInfoDaoConfig = daoConfigMap.get(MySongPkInfoDao.class).clone();
        mySongPkInfoDaoConfig.initIdentityScope(type);

        awardNoneMembercardDaoConfig = daoConfigMap.get(AwardNoneMembercardDao.class).clone();
        awardNoneMembercardDaoConfig.initIdentityScope(type);

        awardMembercardDaoConfig = daoConfigMap.get(AwardMembercardDao.class).clone();
        awardMembercardDaoConfig.initIdentityScope(type);

        topSongTabSectionDaoConfig = daoConfigMap.get(TopSongTabSectionDao.class).clone();
        topSongTabSectionDaoConfig.initIdentityScope(type);

        mySelectedSongDaoConfig = daoConfigMap.get(MySelectedSongDao.class).clone();
        mySelectedSongDaoConfig.initIdentityScope(type);

        hotSongInfoDaoConfig = daoConfigMap.get(HotSongInfoDao.class).clone();
        hotSongInfoDaoConfig.initIdentityScope(type);

        selectedSongInfoDaoConfig = daoConfigMap.get(SelectedSongInfoDao.class).clone();
        selectedSongInfoDaoConfig.initIdentityScope(type);

        myLocalPracticeSongDaoConfig = daoConfigMap.get(MyLocalPracticeSongDao.class).clone();
        myLocalPracticeSongDaoConfig.initIdentityScope(type);

        singerDaoConfig = daoConfigMap.get(SingerDao.class).clone();
        singerDaoConfig.initIdentityScope(type);

        ktvAdvertiseDaoConfig = daoConfigMap.get(KtvAdvertiseDao.class).clone();
        ktvAdvertiseDaoConfig.initIdentityScope(type);

        // This is the last of the 34 clone-and-init pairs. Adding an entity type needs a pair like
        // this one, plus a DAO construction, a registerDao call, a clear() line and a getter, or
        // the new type is only partly wired.
        userVisitorInfoDaoConfig = daoConfigMap.get(UserVisitorInfoDao.class).clone();
        userVisitorInfoDaoConfig.initIdentityScope(type);

        // Each DAO receives its prepared config and this session. At this point the session has no
        // DAOs registered yet, so nothing here may depend on looking up another DAO through the
        // session.
        kTVRoomDao = new KTVRoomDao(kTVRoomDaoConfig, this);
        topSongDao = new TopSongDao(topSongDaoConfig, this);
        kTVMessageDao = new KTVMessageDao(kTVMessageDaoConfig, this);
        singingDao = new SingingDao(singingDaoConfig, this);
        kTVActivityDao = new KTVActivityDao(kTVActivityDaoConfig, this);
        kTVInfoDao = new KTVInfoDao(kTVInfoDaoConfig, this);
        kTVRoomHistoryDao = new KTVRoomHistoryDao(kTVRoomHistoryDaoConfig, this);
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        userFanInfoDao = new UserFanInfoDao(userFanInfoDaoConfig, this);
        userFollowInfoDao = new UserFollowInfoDao(userFollowInfoDaoConfig, this);
        mySongDao = new MySongDao(mySongDaoConfig, this);
        userSongDao = new UserSongDao(userSongDaoConfig, this);
        myProfileDao = new MyProfileDao(myProfileDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        myKTVRoomHistoryDao = new MyKTVRoomHistoryDao(myKTVRoomHistoryDaoConfig, this);
        userKTVRoomHistoryDao = new UserKTVRoomHistoryDao(userKTVRoomHistoryDaoConfig, this);
        userFollowFeedDao = new UserFollowFeedDao(userFollowFeedDaoConfig, this);
        friendFanInfoDao = new FriendFanInfoDao(friendFanInfoDaoConfig, this);
        friendFollowInfoDao = new FriendFollowInfoDao(friendFollowInfoDaoConfig, this);
        myPawnDao = new MyPawnDao(myPawnDaoConfig, this);
        songPKSongDao = new SongPKSongDao(songPKSongDaoConfig, this);
        songPKChooseSongDao = new SongPKChooseSongDao(songPKChooseSongDaoConfig, this);
        myPkHistoryDao = new MyPkHistoryDao(myPkHistoryDaoConfig, this);
        mySongPkInfoDao = new MySongPkInfoDao(mySongPkInfoDaoConfig, this);
        awardNoneMembercardDao = new AwardNoneMembercardDao(awardNoneMembercardDaoConfig, this);
        awardMembercardDao = new AwardMembercardDao(awardMembercardDaoConfig, this);
        topSongTabSectionDao = new TopSongTabSectionDao(topSongTabSectionDaoConfig, this);
        mySelectedSongDao = new MySelectedSongDao(mySelectedSongDaoConfig, this);
        hotSongInfoDao = new HotSongInfoDao(hotSongInfoDaoConfig, this);
        selectedSongInfoDao = new SelectedSongInfoDao(selectedSongInfoDaoConfig, this);
        myLocalPracticeSongDao = new MyLocalPracticeSongDao(myLocalPracticeSongDaoConfig, this);
        singerDao = new SingerDao(singerDaoConfig, this);
        ktvAdvertiseDao = new KtvAdvertiseDao(ktvAdvertiseDaoConfig, this);
        userVisitorInfoDao = new UserVisitorInfoDao(userVisitorInfoDaoConfig, this);

        // Registering by entity class lets the inherited generic methods, such as insert or delete
        // given an entity, find the DAO from the entity's class. Registering a class twice keeps
        // only the later DAO. An entity class that is never registered makes those generic calls
        // fail.
        registerDao(KTVRoom.class, kTVRoomDao);
        registerDao(TopSong.class, topSongDao);
        registerDao(KTVMessage.class, kTVMessageDao);
        registerDao(Singing.class, singingDao);
        registerDao(KTVActivity.class, kTVActivityDao);
        registerDao(KTVInfo.class, kTVInfoDao);
        registerDao(KTVRoomHistory.class, kTVRoomHistoryDao);
        registerDao(MessageEntity.class, messageEntityDao);
        registerDao(UserFanInfo.class, userFanInfoDao);
        registerDao(UserFollowInfo.class, userFollowInfoDao);
        registerDao(MySong.class, mySongDao);
        registerDao(UserSong.class, userSongDao);
        registerDao(MyProfile.class, myProfileDao);
        registerDao(UserProfile.class, userProfileDao);
        registerDao(MyKTVRoomHistory.class, myKTVRoomHistoryDao);
        registerDao(UserKTVRoomHistory.class, userKTVRoomHistoryDao);
        registerDao(UserFollowFeed.class, userFollowFeedDao);
        registerDao(FriendFanInfo.class, friendFanInfoDao);
        registerDao(FriendFollowInfo.class, friendFollowInfoDao);
        registerDao(MyPawn.class, myPawnDao);
        registerDao(SongPKSong.class, songPKSongDao);
        registerDao(SongPKChooseSong.class, songPKChooseSongDao);
        registerDao(MyPkHistory.class, myPkHistoryDao);
        registerDao(MySongPkInfo.class, mySongPkInfoDao);
        registerDao(AwardNoneMembercard.class, awardNoneMembercardDao);
        registerDao(AwardMembercard.class, awardMembercardDao);
        registerDao(TopSongTabSection.class, topSongTabSectionDao);
        registerDao(MySelectedSong.class, mySelectedSongDao);
        registerDao(HotSongInfo.class, hotSongInfoDao);
        registerDao(SelectedSongInfo.class, selectedSongInfoDao);
        registerDao(MyLocalPracticeSong.class, myLocalPracticeSongDao);
        registerDao(Singer.class, singerDao);
        registerDao(KtvAdvertise.class, ktvAdvertiseDao);
        // After this line all 34 entity classes resolve through the generic methods. A DAO built
        // above but left out of this pass would still work through its getter, but not through the
        // generic methods.
        registerDao(UserVisitorInfo.class, userVisitorInfoDao);
    }
    
    /**
     * Empties the in-memory identity cache of each DAO in turn without touching database rows, so
     * later loads read rows afresh instead of returning objects cached earlier. Entity objects
     * already handed out stay usable but are no longer the instances a new load returns. Example:
     * with a session-type scope, load KTVRoom key 5, call clear(), load key 5 again, and the
     * second call yields a different object holding the current row.
     */
    public void clear() {
        // Each scope is independent, so the order of these calls does not matter. A config left
        // off this list would keep serving cached objects after clear() while every other type is
        // refreshed.
        kTVRoomDaoConfig.getIdentityScope().clear();
        topSongDaoConfig.getIdentityScope().clear();
        kTVMessageDaoConfig.getIdentityScope().clear();
        singingDaoConfig.getIdentityScope().clear();
        kTVActivityDaoConfig.getIdentityScope().clear();
        kTVInfoDaoConfig.getIdentityScope().clear();
        kTVRoomHistoryDaoConfig.getIdentityScope().clear();
        messageEntityDaoConfig.getIdentityScope().clear();
        userFanInfoDaoConfig.getIdentityScope().clear();
        userFollowInfoDaoConfig.getIdentityScope().clear();
        mySongDaoConfig.getIdentityScope().clear();
        userSongDaoConfig.getIdentityScope().clear();
        myProfileDaoConfig.getIdentityScope().clear();
        userProfileDaoConfig.getIdentityScope().clear();
        myKTVRoomHistoryDaoConfig.getIdentityScope().clear();
        userKTVRoomHistoryDaoConfig.getIdentityScope().clear();
        userFollowFeedDaoConfig.getIdentityScope().clear();
        friendFanInfoDaoConfig.getIdentityScope().clear();
        friendFollowInfoDaoConfig.getIdentityScope().clear();
        myPawnDaoConfig.getIdentityScope().clear();
        songPKSongDaoConfig.getIdentityScope().clear();
        songPKChooseSongDaoConfig.getIdentityScope().clear();
        myPkHistoryDaoConfig.getIdentityScope().clear();
        mySongPkInfoDaoConfig.getIdentityScope().clear();
        awardNoneMembercardDaoConfig.getIdentityScope().clear();
        awardMembercardDaoConfig.getIdentityScope().clear();
        topSongTabSectionDaoConfig.getIdentityScope().clear();
        mySelectedSongDaoConfig.getIdentityScope().clear();
        hotSongInfoDaoConfig.getIdentityScope().clear();
        selectedSongInfoDaoConfig.getIdentityScope().clear();
        myLocalPracticeSongDaoConfig.getIdentityScope().clear();
        singerDaoConfig.getIdentityScope().clear();
        ktvAdvertiseDaoConfig.getIdentityScope().clear();
        userVisitorInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * DAOs obtained from these getters share this session's database and the identity scopes that
     * clear() empties. Two lookups of the same key through one DAO can therefore return the same
     * cached object until clear() runs.
     */
    public KTVRoomDao getKTVRoomDao() {
        return kTVRoomDao;
    }

    public TopSongDao getTopSongDao() {
        return topSongDao;
    }

    public KTVMessageDao getKTVMessageDao() {
        return kTVMessageDao;
    }

    public SingingDao getSingingDao() {
        return singingDao;
    }

    public KTVActivityDao getKTVActivityDao() {
        return kTVActivityDao;
    }

    public KTVInfoDao getKTVInfoDao() {
        return kTVInfoDao;
    }

    public KTVRoomHistoryDao getKTVRoomHistoryDao() {
        return kTVRoomHistoryDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    public UserFanInfoDao getUserFanInfoDao() {
        return userFanInfoDao;
    }

    public UserFollowInfoDao getUserFollowInfoDao() {
        return userFollowInfoDao;
    }

    public MySongDao getMySongDao() {
        return mySongDao;
    }

    public UserSongDao getUserSongDao() {
        return userSongDao;
    }

    public MyProfileDao getMyProfileDao() {
        return myProfileDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public MyKTVRoomHistoryDao getMyKTVRoomHistoryDao() {
        return myKTVRoomHistoryDao;
    }

    public UserKTVRoomHistoryDao getUserKTVRoomHistoryDao() {
        return userKTVRoomHistoryDao;
    }

    public UserFollowFeedDao getUserFollowFeedDao() {
        return userFollowFeedDao;
    }

    public FriendFanInfoDao getFriendFanInfoDao() {
        return friendFanInfoDao;
    }

    public FriendFollowInfoDao getFriendFollowInfoDao() {
        return friendFollowInfoDao;
    }

    public MyPawnDao getMyPawnDao() {
        return myPawnDao;
    }

    public SongPKSongDao getSongPKSongDao() {
        return songPKSongDao;
    }

    public SongPKChooseSongDao getSongPKChooseSongDao() {
        return songPKChooseSongDao;
    }

    public MyPkHistoryDao getMyPkHistoryDao() {
        return myPkHistoryDao;
    }

    public MySongPkInfoDao getMySongPkInfoDao() {
        return mySongPkInfoDao;
    }

    /**
     * The two award DAOs are separate objects with separate configs and caches. Loading, caching
     * or clearing through one has no effect on the other.
     */
    public AwardNoneMembercardDao getAwardNoneMembercardDao() {
        return awardNoneMembercardDao;
    }

    public AwardMembercardDao getAwardMembercardDao() {
        return awardMembercardDao;
    }

    public TopSongTabSectionDao getTopSongTabSectionDao() {
        return topSongTabSectionDao;
    }

    public MySelectedSongDao getMySelectedSongDao() {
        return mySelectedSongDao;
    }

    public HotSongInfoDao getHotSongInfoDao() {
        return hotSongInfoDao;
    }

    public SelectedSongInfoDao getSelectedSongInfoDao() {
        return selectedSongInfoDao;
    }

    public MyLocalPracticeSongDao getMyLocalPracticeSongDao() {
        return myLocalPracticeSongDao;
    }

    public SingerDao getSingerDao() {
        return singerDao;
    }

    public KtvAdvertiseDao getKtvAdvertiseDao() {
        return ktvAdvertiseDao;
    }

    /**
     * Like every getter here, this is a plain read of a final field with no lazy creation. It is
     * cheap to call repeatedly and, once the constructor has finished, never returns null.
     */
    public UserVisitorInfoDao getUserVisitorInfoDao() {
        return userVisitorInfoDao;
    }

}
