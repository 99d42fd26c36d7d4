/*
 * ARouter.inject finds this class from the target's class name plus the fixed suffix and calls
 * inject with the activity, which copies the "url" extra into its url field.
 */
package com.dorvoto.xyjpclass.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * What ARouter's compiler generates for ClassXWebBrowserActivity's @Autowired url (the build runs
 * no annotation processor): ARouter.inject fills the field from the route's extras. */
public class ClassXWebBrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ClassXWebBrowserActivity substitute = (ClassXWebBrowserActivity)target;
    // The field keeps its current value when the intent has no extras, or when "url" is absent or
    // null, because getString's second argument is the fallback.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
  }
}
