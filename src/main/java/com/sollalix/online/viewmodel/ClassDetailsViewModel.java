package com.sollalix.online.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.o;

import com.sollalix.online.Bean.ClassDetailsCommentsTKBean;
import com.sollalix.online.Bean.ClassDetailsDirectionTKBean;
import com.sollalix.online.Bean.ClassDetailsTKBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state for class details. Every holder is created in the constructor, so the getters never
 * return null; only classDetails starts with no value set.
 */
public final class ClassDetailsViewModel extends ViewModel {
    private o<ClassDetailsTKBean> classDetails;

    private o<String> progress;
    private o<String> selectedIndex;
    private o<List<ClassDetailsDirectionTKBean.KcmlBean>> directions;
    private o<List<ClassDetailsCommentsTKBean.KcChatBean>> comments;

    public ClassDetailsViewModel()
    {
        progress = new o();
        selectedIndex = new o<>();
        directions = new o();
        comments = new  o();
        this.classDetails = new o();

        // Seed values: selection is "-1,-1" (two comma-separated indexes), progress is "0", and
        // both lists start empty rather than unset.
        this.selectedIndex.l( "-1,-1");
        this.progress.l( "0");
        this.comments.l(new ArrayList());
        this.directions.l(new ArrayList());
    }

    public final o<ClassDetailsTKBean> getClassDetails() {
        return this.classDetails;
    }
    public final o<String> getProgress() {
        return this.progress;
    }

    public final o<List<ClassDetailsCommentsTKBean.KcChatBean>> getComments() {
        return this.comments;
    }

    public final o<List<ClassDetailsDirectionTKBean.KcmlBean>> getDirections() {
        return this.directions;
    }

    public final o<String> getSelectedIndex() {
        return this.selectedIndex;
    }
}
