/*
 * Holds a singer category record as a mutable bean with seven boxed fields, three constructors,
 * and a getter and setter for each field. No method checks or changes a value, so whatever is set
 * comes back unchanged, and unset fields read as null.
 */
package com.mirero.app.ktv.dao;

public class Singer {

    private Long id;
    private Integer SingerType;
    private Integer CategoryId;
    private String CategoryName;
    /**
     * An Integer despite its yes/no style name, so it can hold any int or null. This class
     * attaches no meaning to particular values.
     */
    private Integer IsHasCategory;
    private String PictureSource;
    private Long CreateTime;

    public Singer() {
    }

    public Singer(Long id) {
        this.id = id;
    }

    /**
     * Arguments are taken by position in field order. SingerType, CategoryId and IsHasCategory are
     * the same type, so passing them in the wrong order still compiles and stores mixed-up values.
     */
    public Singer(Long id, Integer SingerType, Integer CategoryId, String CategoryName, Integer IsHasCategory, String PictureSource, Long CreateTime) {
        this.id = id;
        this.SingerType = SingerType;
        this.CategoryId = CategoryId;
        this.CategoryName = CategoryName;
        this.IsHasCategory = IsHasCategory;
        this.PictureSource = PictureSource;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSingerType() {
        return SingerType;
    }

    public void setSingerType(Integer SingerType) {
        this.SingerType = SingerType;
    }

    public Integer getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(Integer CategoryId) {
        this.CategoryId = CategoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    /**
     * Returns the raw Integer; comparing it with == against another boxed Integer compares
     * references, not values.
     */
    public Integer getIsHasCategory() {
        return IsHasCategory;
    }

    public void setIsHasCategory(Integer IsHasCategory) {
        this.IsHasCategory = IsHasCategory;
    }

    public String getPictureSource() {
        return PictureSource;
    }

    public void setPictureSource(String PictureSource) {
        this.PictureSource = PictureSource;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
