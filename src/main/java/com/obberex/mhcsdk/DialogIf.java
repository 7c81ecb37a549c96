package com.obberex.mhcsdk;

/** A dialog that hosts a page (ModalPageLayoutFragment). */
public interface DialogIf {
    void updateTitleBar(String title);
    void setUserStateAffected(boolean userStateAffected);
    void closeDialog();
}
