package com.ke.enterprise.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Hands the alias or the tags of a TagAliasBean to the push SDK.
 */
public class TagAliasOperatorHelper {

    /**
     * The action that sets the alias or the tags, replacing the ones set before.
     */
    public static final int ACTION_SET = 2;

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean.action != ACTION_SET) {
            return;
        }
        if (tagAliasBean.isAliasAction) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        } else {
            JPushInterface.setTags(context, sequence, tagAliasBean.tags);
        }
    }
}
