/*
 * Holds one city entry for CityAdapter. It keeps an id used for equality, a nickname shown as the
 * row text, and a full name that serves as the sort key, plus an optional image URL and optional
 * second-line text.
 */
package app.feature.core.common;

import java.io.Serializable;

public class CityRow implements SortableItem, Serializable {

    public int id;
    public String nickName;
    public String fullName;
    public String imageUrl;

    public String chinese;

    public CityRow(int id, String nickName, String fullName, String image, String chinese) {
        this.id = id;
        this.nickName = nickName;
        setFullName(fullName);
        imageUrl = image;
        this.chinese = chinese;
    }

    /**
     * Two CityRow objects are equal when their ids match, whatever their names; any other type
     * falls back to Object.equals.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof CityRow) {
            CityRow that = (CityRow) o;
            if (this.id != that.id)
                return false;
            else
                return true;
        }
        return super.equals(o);
    }


    public String getChinese() {
        return chinese;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Sorting and section lookup both use fullName, so a change made through setFullName moves the
     * row to another section the next time an adapter is built.
     */
    @Override
    public String getSortKey() {
        return fullName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "CityRow{" +
                "nickName='" + nickName + '\'' +
                ", fullName='" + fullName + '\'' +
                ", id=" + id +
                ", imageUrl='" + imageUrl + '\'' +
                ", chinese='" + chinese + '\'' +
                '}';
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
