package com.elvato.yuanlaiaiapp.view.main; public class MineFragment extends android.support.v4.app.Fragment { }
