/*
 * A teacher-list response holding the ids of followed teachers and a list of teacher records.
 * getList joins the two, ordering the records by the id list. TeacherInfo can be both parcelled
 * and serialized, but its parcel carries only some of its fields.
 */
package com.briretix.student.lib.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GetTeacherResp extends BasicResp {
    private List<Integer> followTeacherIds;
    private List<TeacherInfo> teacherInfoList;

    public List<Integer> getFollowTeacherIds() {
        return followTeacherIds;
    }

    public void setFollowTeacherIds(List<Integer> followTeacherIds) {
        this.followTeacherIds = followTeacherIds;
    }

    public List<TeacherInfo> getTeacherInfoList() {
        return teacherInfoList;
    }

    public void setTeacherInfoList(List<TeacherInfo> teacherInfoList) {
        this.teacherInfoList = teacherInfoList;
    }

    /**
     * 我的老师
     */
    public List<GetTeacherResp.TeacherInfo> getList() {
        // Returns null, not an empty list, when either list is null or empty. Otherwise it returns
        // records in followTeacherIds order. For followIds [7, 3] and records with ids [3, 5, 7],
        // it returns [record 7, record 3].
        List<Integer> followIds = this.followTeacherIds;
        List<GetTeacherResp.TeacherInfo> teacherInfos = this.teacherInfoList;
        if (null == followIds || followIds.size() == 0 || null == teacherInfos || teacherInfos.size() == 0)
            return null;

        List<GetTeacherResp.TeacherInfo> sorted_teacherInfos = new ArrayList<>();
        // Each id is unboxed, so a null element throws. Ids with no matching record are skipped,
        // so the result can be empty. A repeated id adds the same record twice.
        for (int id : followIds) {
            for (GetTeacherResp.TeacherInfo teacherInfo : teacherInfos) {
                if (teacherInfo.id == id) {
                    sorted_teacherInfos.add(teacherInfo);
                    // Stops at the first record with this id, so later records sharing it are
                    // never added.
                    break;
                }
            }
        }
        return sorted_teacherInfos;
    }


    public static class TeacherInfo implements Parcelable, Serializable {
        public int id;

        public String mobile;

        public String desc;

        public String avatarUrl;

        public String name;

        public int prodectNum;

        public int productNum;

        /**
         * Starts as an empty list. It is not written to the parcel, so it comes back empty after
         * parcelling.
         */
        public List<TeacherGroup> teacherGroups = new ArrayList<>();

        public TeacherInfo() {
        }

        /**
         * Omits mobile and teacherGroups contents beyond their default toString.
         */
        @Override
        public String toString() {
            return "TeacherInfo{" +
                    "id=" + id +
                    ", desc='" + desc + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", prodectNum=" + prodectNum +
                    ", productNum=" + productNum +
                    ", teacherGroups=" + teacherGroups +
                    '}';
        }

        /**
         * Equality uses only id, avatarUrl and name, so two records that differ only in desc,
         * mobile or counts are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TeacherInfo that = (TeacherInfo) o;
            return id == that.id &&
                    Objects.equals(avatarUrl, that.avatarUrl) &&
                    Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {

            // Hashes the same three fields equals compares, so equal records always share a hash.
            return Objects.hash(id, avatarUrl, name);
        }

        /**
         * Reads in exactly the order writeToParcel writes: an int, three strings, then two ints. A
         * new field must be added at the same position in both methods. mobile is not read and
         * stays null.
         */
        protected TeacherInfo(Parcel in) {
            id = in.readInt();
            desc = in.readString();
            avatarUrl = in.readString();
            name = in.readString();
            prodectNum = in.readInt();
            productNum = in.readInt();
            teacherGroups = new ArrayList<>();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(desc);
            dest.writeString(avatarUrl);
            dest.writeString(name);
            dest.writeInt(prodectNum);
            dest.writeInt(productNum);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only ints and strings, with no file descriptors.
            return 0;
        }

        /**
         * Android uses this field to rebuild TeacherInfo objects and arrays from a Parcel.
         */
        public static final Creator<TeacherInfo> CREATOR = new Creator<TeacherInfo>() {
            @Override
            public TeacherInfo createFromParcel(Parcel in) {
                return new TeacherInfo(in);
            }

            @Override
            public TeacherInfo[] newArray(int size) {
                return new TeacherInfo[size];
            }
        };
    }
}
