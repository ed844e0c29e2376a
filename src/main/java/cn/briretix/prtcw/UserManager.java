/*
 * Holds process-wide session state for the local user in one eagerly created instance: the current
 * User, the latest MediaCount, a group type and a theme flag. The role checks read the stored User
 * and answer false while none is set. dispose clears the user and media count and sets the theme
 * back to dark, but it leaves the group type as it was.
 */
package cn.briretix.prtcw;

import cn.briretix.prtcw.model.MediaCount;
import cn.briretix.prtcw.model.User;

public class UserManager {
    private static UserManager sInstance = new UserManager();
    private User self;
    private MediaCount mediaCount;
    public boolean isDarkTheme = true;//是否为暗色主题，默认为暗色主题

    /**
     * -1 means no group type has been set; only the value 1 counts as a discussion group.
     */
    private int mGroupType = -1;

    private UserManager(){}

    public static UserManager getInstance(){
        return sInstance;
    }

    public void updateSelf(User self){
        if(this.self != self){
            this.self = self;
        }
    }

    /**
     * When a different User is already stored, only loginName, name and userType are copied into
     * it, so the stored object keeps its identity for anyone holding it.
     */
    public void updateReportSelfInfo(User self){
        if(this.self == self){
            this.self = self;
        } else if(this.self == null) {
            this.self = self;
        } else {
            this.self.loginName = self.loginName;
            this.self.name = self.name;
            this.self.userType = self.userType;
        }
    }

    public boolean isDiscussGroup() {
        return mGroupType == 1;
    }

    public void setGroupType(int groupType) {
        mGroupType = groupType;
    }

    public void updateMediaCount(MediaCount mediaCount) {
        this.mediaCount = mediaCount;
    }

    public boolean isExceedMediaCount() {
        return mediaCount != null && mediaCount.isFull();
    }

    public User getSelf(){
        return self;
    }

    public boolean isSelfManager(){
        if(self == null){
            return false;
        }
        return self.isManager();
    }

    public boolean isSelfSpeaker(){
        if(self == null){
            return false;
        }
        return self.isSpeaker();
    }

    public boolean isSelfAssistant(){
        if(self == null){
            return false;
        }
        return self.isAssistant();
    }

    public void dispose(){
        self = null;
        mediaCount = null;
        isDarkTheme = true;
    }
}
