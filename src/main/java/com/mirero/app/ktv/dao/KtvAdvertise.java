/*
 * Mutable holder for one advertisement entry: numeric ids, type and position codes, a description,
 * an image link, a target link, a closed marker and a creation stamp. It performs no validation;
 * each setter stores its argument directly, and unset fields remain null.
 */
package com.mirero.app.ktv.dao;

public class KtvAdvertise {

    private Long id;
    private Integer AdvertiseId;
    private Integer AdvertiseType;
    private Integer Position;
    private String Description;
    private String ImageUrl;
    /**
     * ImageUrl and Url are stored as plain Strings, without any URL parsing or checking.
     */
    private String Url;
    /**
     * IsClosed is an Integer, not a Boolean, and this class gives its values no meaning. Callers
     * comparing it must agree on the codes and handle null.
     */
    private Integer IsClosed;
    private Long CreateTime;

    public KtvAdvertise() {
    }

    public KtvAdvertise(Long id) {
        this.id = id;
    }

    /**
     * Description, ImageUrl and Url are three Strings in a row, and AdvertiseId, AdvertiseType and
     * Position are three Integers in a row, so mixed-up positional arguments compile unnoticed.
     */
    public KtvAdvertise(Long id, Integer AdvertiseId, Integer AdvertiseType, Integer Position, String Description, String ImageUrl, String Url, Integer IsClosed, Long CreateTime) {
        this.id = id;
        this.AdvertiseId = AdvertiseId;
        this.AdvertiseType = AdvertiseType;
        this.Position = Position;
        this.Description = Description;
        this.ImageUrl = ImageUrl;
        this.Url = Url;
        this.IsClosed = IsClosed;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAdvertiseId() {
        return AdvertiseId;
    }

    public void setAdvertiseId(Integer AdvertiseId) {
        this.AdvertiseId = AdvertiseId;
    }

    public Integer getAdvertiseType() {
        return AdvertiseType;
    }

    public void setAdvertiseType(Integer AdvertiseType) {
        this.AdvertiseType = AdvertiseType;
    }

    public Integer getPosition() {
        return Position;
    }

    public void setPosition(Integer Position) {
        this.Position = Position;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public Integer getIsClosed() {
        return IsClosed;
    }

    public void setIsClosed(Integer IsClosed) {
        this.IsClosed = IsClosed;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
