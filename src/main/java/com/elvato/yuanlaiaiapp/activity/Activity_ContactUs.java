package com.elvato.yuanlaiaiapp.activity; public class Activity_ContactUs extends android.app.Activity { }
