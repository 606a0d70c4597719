/*
 * Runnable that either finishes a scheduler job or allows third-party cookies for a web view,
 * depending on kind.
 */
package app.core;

import android.app.job.JobParameters;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import net.brimelin.common.MyFirebaseMessagingService;

public final class CallbackRunnable implements Runnable {
   // kind 0: finishes a scheduler job; any other kind: enables third-party cookies for a web view
   public final int kind;
   public final Object target;
   public final Object argument;

   public CallbackRunnable(Object target, Object argument, int kind) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         final JobInfoSchedulerService service = (JobInfoSchedulerService)this.target;
         JobParameters parameters = (JobParameters)this.argument;
         int invoker = JobInfoSchedulerService.j;
         // Passing false tells the job scheduler that the job does not need to be rescheduled.
         service.jobFinished(parameters, false);
         return;
      case 1:
      default:
         final CookieManager cookieManager = (CookieManager)this.target;
         WebView webView = (WebView)this.argument;
         int cookie = MyFirebaseMessagingService.badgeCount;
         // Turns on third-party cookies for this web view only.
         cookieManager.setAcceptThirdPartyCookies(webView, true);
      }
   }
}
