/*
 * Holds the observable state of a class detail screen: the details bean, a progress string, a
 * selected "parent,child" index, the directory entries, the comments and a comment total. Each
 * LiveData is created once and handed out by getters. Several getters return the same object under
 * two names, so a value set through one is seen by observers of the other.
 */
package com.sollalix.online.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.sollalix.online.Bean.ClassDetailsCommentsTKBean;
import com.sollalix.online.Bean.ClassDetailsDirectionTKBean;
import com.sollalix.online.Bean.ClassDetailsTKBean;

import java.util.ArrayList;
import java.util.List;

public final class ClassDetailsViewModel extends ViewModel {
    private MutableLiveData<ClassDetailsTKBean> classDetails;

    private MutableLiveData<String> progress;
    private MutableLiveData<String> selectedIndex;
    private MutableLiveData<List<ClassDetailsDirectionTKBean.KcmlBean>> directions;
    private MutableLiveData<List<ClassDetailsCommentsTKBean.KcChatBean>> comments;

    public ClassDetailsViewModel()
    {
        progress = new MutableLiveData();
        selectedIndex = new MutableLiveData<>();
        directions = new MutableLiveData();
        comments = new  MutableLiveData();
        this.classDetails = new MutableLiveData();

        // Start values give observers non-null data before anything loads: selection "-1,-1",
        // progress "0" and empty lists. classDetails stays null until it is set.
        this.selectedIndex.setValue( "-1,-1");
        this.progress.setValue( "0");
        this.comments.setValue(new ArrayList());
        this.directions.setValue(new ArrayList());
    }

    public final MutableLiveData<ClassDetailsTKBean> getClassDetails() {
        return this.classDetails;
    }
    public final MutableLiveData<String> getProgress() {
        return this.progress;
    }

    public final MutableLiveData<List<ClassDetailsCommentsTKBean.KcChatBean>> getComments() {
        return this.comments;
    }

    public final MutableLiveData<List<ClassDetailsDirectionTKBean.KcmlBean>> getDirections() {
        return this.directions;
    }

    public final MutableLiveData<String> getSelectedIndex() {
        return this.selectedIndex;
    }

    /** 评论总数 */
    private final MutableLiveData<String> commentsTotal = new MutableLiveData<>("0");

    /**
     * The total is kept as a String and starts at "0".
     */
    public final MutableLiveData<String> getCommentsTotal() {
        return this.commentsTotal;
    }

    // 同一数据的另一名称：目录 directoryList 即 directions，评论 commentsBean 即 comments，
    // 正在播放 nowPlay / nowPlayInfo 即 selectedIndex（"父序号,子序号"）
    public final MutableLiveData<List<ClassDetailsDirectionTKBean.KcmlBean>> getDirectoryList() {
        return this.directions;
    }

    public final MutableLiveData<List<ClassDetailsCommentsTKBean.KcChatBean>> getCommentsBean() {
        return this.comments;
    }

    /**
     * getNowPlay and getNowPlayInfo both return selectedIndex.
     */
    public final MutableLiveData<String> getNowPlay() {
        return this.selectedIndex;
    }

    public final MutableLiveData<String> getNowPlayInfo() {
        return this.selectedIndex;
    }
}
