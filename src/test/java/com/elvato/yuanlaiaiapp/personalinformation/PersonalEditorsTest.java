/*
 * Robolectric tests for the single-field profile editors. Each editor is opened with the old value
 * under its own extra plus a "pageflag". Saving must write the new text to the "yuanlaiai"
 * preferences under the field's key, set result code 100 and finish, while back must finish
 * without saving. The dating-purpose and emotional-state editors are driven through their list
 * dialogs. The "_mimi" variants are checked to write into static fields of
 * Activity_PersonalInformation_NotFirstEdit_mimi instead of preferences.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalEditorsTest {

    /**
     * This is the same file and mode the editors are expected to save to; values saved earlier in
     * the method stay there for the later reads.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);

    /**
     * The page flag is FIRST_EDIT or NOT_FIRST_EDIT; as the dating case shows, FIRST_EDIT makes
     * saving start the first-time profile screen again.
     */
    private static Activity open(Class<? extends Activity> editor, String extra, String value, String pageFlag) {
        return Robolectric.buildActivity(editor, new Intent().putExtra(extra, value).putExtra("pageflag", pageFlag)).setup().get();
    }

    /** Picks an item of the dialog the view opens. */
    private static void choose(Activity a, int view, int item) {
        a.findViewById(view).performClick();
        // clickOnItem acts on the most recent dialog, so the click on view must be what opened it;
        // otherwise a leftover dialog would get the click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void editorsSaveAndHandBackAndBackLeavesWithoutSaving() {
        // Each row holds the editor class, the extra for the old value, the edit box id, the save
        // button id and the preferences key; the key also goes into the new text so each editor
        // saves a distinct value.
        Object[][] texts = {
                {Activity_PersonalInformation_EditNickName.class, "jumpname", R.id.activity_personalinformation_editnickname_edit, R.id.activity_personalinformation_editnickname_savenickname, "nickname"},
                {Activity_PersonalInformation_EditIndividualitySignature.class, "jumpindividualitysignature", R.id.activity_personalinformation_editindividualitysignature_edit, R.id.activity_personalinformation_editindividualitysignature_savenickname, "individualitysignature"},
                {Activity_PersonalInformation_EditHighSchool.class, "jumphighschool", R.id.activity_personalinformation_edithighschool_edit, R.id.activity_personalinformation_edithighschool_savehighschool, "highschool"},
                {Activity_PersonalInformation_EditHobby.class, "jumphobby", R.id.activity_persactivity_personalinformation_hobby_edit, R.id.activity_persactivity_personalinformation_hobby_savehobby, "hobby"}};
        for (Object[] t : texts) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) t[0], (String) t[1], "旧的", ProfileEditors.NOT_FIRST_EDIT);
            EditText edit = (EditText) a.findViewById((Integer) t[2]);
            assertEquals("旧的", edit.getText().toString());
            edit.setText("新的" + t[4]);
            a.findViewById((Integer) t[3]).performClick();
            // 100 is the code the profile screen waits for; PersonalProfileTest feeds the same
            // code back through receiveResult.
            assertEquals(100, shadowOf(a).getResultCode());
            assertTrue(a.isFinishing());
            assertEquals("新的" + t[4], prefs.getString((String) t[4], ""));
        }

        Activity back = open(Activity_PersonalInformation_EditNickName.class, "jumpname", "旧的", ProfileEditors.NOT_FIRST_EDIT);
        ((EditText) back.findViewById(R.id.activity_personalinformation_editnickname_edit)).setText("不存");
        back.findViewById(R.id.activity_personalinformation_editnickname_title_back).performClick();
        assertTrue(back.isFinishing());
        // The stored nickname is still the one the loop saved, which shows that back dropped the
        // typed text.
        assertEquals("新的nickname", prefs.getString("nickname", ""));

        // 交友目的：对象未选（一个）也能拆开；选对象和最小年龄（最大年龄随之变大），拼回句子，交回首次填写页
        Activity dating = open(Activity_PersonalInformation_EditDatingPurpose.class, "jumpdatingpurpose", "想和一个，16-18岁，见面", ProfileEditors.FIRST_EDIT);
        assertEquals("", ((TextView) dating.findViewById(R.id.activity_personalinformation_editdatingpurpose_object)).getText().toString());
        // With the old range 16-18, the max-age button shows 18.
        assertEquals("18", ((TextView) dating.findViewById(R.id.bt_editdatingpurpose_maxage)).getText().toString());
        assertEquals("见面", ((TextView) dating.findViewById(R.id.activity_personalinformation_editdatingpurpose_datingpurpose)).getText().toString());
        choose(dating, R.id.activity_personalinformation_editdatingpurpose_object, 1);
        // Min-age item 6 must be 20; because the old max, 18, is below it, the max rises to 21,
        // which is the range the expected sentence holds.
        choose(dating, R.id.bt_editdatingpurpose_minage, 6);
        choose(dating, R.id.activity_personalinformation_editdatingpurpose_datingpurpose, 2);
        dating.findViewById(R.id.activity_personalinformation_editdatingpurpose_saveinformation).performClick();
        assertEquals("想和女生，20-21岁，去看电影", prefs.getString("datingpurpose", ""));
        // Saving from the first-time flow starts the first-edit screen rather than only finishing.
        Intent reopened = shadowOf(dating).getNextStartedActivity();
        assertEquals(Activity_PersonalInformation_FirstEdit.class.getName(), reopened.getComponent().getClassName());
        // edit_datingpurpose_flag set to 1 marks the field as edited, and CLEAR_TOP brings back
        // the existing first-edit instance instead of stacking a new one.
        assertEquals(1, reopened.getIntExtra("edit_datingpurpose_flag", 0));
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Activity state = open(Activity_PersonalInformation_EditEmotionalState.class, "jumpemotionalstate", "单身", ProfileEditors.NOT_FIRST_EDIT);
        choose(state, R.id.showeditemotionalstate, 2);
        state.findViewById(R.id.activity_personalinformation_editemotionalstate_saveemotionalstate).performClick();
        // Item 2 of the state list replaces the old state, and the saved value is that item's
        // label.
        assertEquals("已婚", prefs.getString("emotionalstate", ""));

        // 米米资料：昵称、和谁、情感状态写进米米资料页，重新打开它
        Activity mimiName = open(Activity_PersonalInformation_EditNickName_mimi.class, "jumpname", "米", ProfileEditors.NOT_FIRST_EDIT);
        ((EditText) mimiName.findViewById(R.id.activity_personalinformation_editnickname_edit)).setText("小米");
        mimiName.findViewById(R.id.activity_personalinformation_editnickname_savenickname).performClick();
        // The mimi editor stores the value in a static field of the mimi profile page, not in
        // preferences, and then starts that page.
        assertEquals("小米", Activity_PersonalInformation_NotFirstEdit_mimi.nickname);
        assertEquals(Activity_PersonalInformation_NotFirstEdit_mimi.class.getName(), shadowOf(mimiName).getNextStartedActivity().getComponent().getClassName());
        Activity mimiWho = open(Activity_PersonalInformation_EditDatingPurpose_mimi.class, "jumpdatingpurpose", "", ProfileEditors.NOT_FIRST_EDIT);
        choose(mimiWho, R.id.activity_personalinformation_editdatingpurpose_object, 1);
        mimiWho.findViewById(R.id.activity_personalinformation_editdatingpurpose_saveinformation).performClick();
        // With an empty old sentence only the object is picked, and the mimi variant stores the
        // short word, not a full sentence like the other editor builds.
        assertEquals("女", Activity_PersonalInformation_NotFirstEdit_mimi.datingPurpose);
        Activity mimiState = open(Activity_PersonalInformation_EditEmotionalState_mimi.class, "jumpemotionalstate", "单身", ProfileEditors.NOT_FIRST_EDIT);
        choose(mimiState, R.id.showeditemotionalstate, 1);
        mimiState.findViewById(R.id.activity_personalinformation_editemotionalstate_back).performClick();
        // assertFalse is used because the static may still hold a value from an earlier test; all
        // that matters is that back did not store the pick.
        assertFalse("恋爱中".equals(Activity_PersonalInformation_NotFirstEdit_mimi.emotionalState));
        mimiState = open(Activity_PersonalInformation_EditEmotionalState_mimi.class, "jumpemotionalstate", "单身", ProfileEditors.NOT_FIRST_EDIT);
        choose(mimiState, R.id.showeditemotionalstate, 1);
        mimiState.findViewById(R.id.activity_personalinformation_editemotionalstate_saveemotionalstate).performClick();
        // The same pick followed by save does update the field.
        assertEquals("恋爱中", Activity_PersonalInformation_NotFirstEdit_mimi.emotionalState);
    }
}
