package com.elvato.yuanlaiai.ui; public class Activity_YuanLaiAi_MainInterface extends android.app.Activity { }
