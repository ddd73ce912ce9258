/*
 * Names the dyna_up_msg table and its two columns as constants, and eagerly creates one private
 * static instance.
 */
package com.elvato.yuanlaiaiapp.presenter.square;

public class DynaUpDao {

    static final String TABLE_NAME = "dyna_up_msg";
    public static final String COLUMN_DYNA_CONTENT = "headname";
    public static final String COLUMN_DYNA_ID = "id";

    private static DynaUpDao dbDynaMgr = new DynaUpDao();

}
