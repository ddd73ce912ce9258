package com.elvato.yuanlaiaiapp.view.main; public class ContantListFragment extends android.support.v4.app.Fragment { public void refresh(){} }
