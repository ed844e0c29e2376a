package com.briretix.student.lib.classfunction.fragment;

import com.briretix.student.lib.web.WebFragmentPad;

/** The question search (fragmentContainer "qa_search"): the web app's page of the "url" argument. */
public class qaSearchFragment extends WebFragmentPad {
}
