/*
 * Handles the /launch page: it opens the path given in the lanladexPath parameter and answers with
 * a small HTML page marked as not to be cached.
 */
package com.lanladex.obfuscated;

import java.util.Properties;

public class LaunchProxyFactory extends AbstractPageHandler implements ProxyFactory {

	public String getLabel() {
		return "/launch";
	}

	public ProxyConfig create(String appId, String path, Properties params, Properties headers) {

		String lanladexPath = params.getProperty("lanladexPath");
		String html = "";

		String protocol=params.getProperty("protocol");
		// For https the page sends the browser back and the open runs later on a scheduled task;
		// otherwise the path is opened before the response is returned.
		if(protocol!=null && protocol.equals("https")){
			// navigate back in the browser and open the path asynchronously
			html = "<html><header><META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"NO-CACHE\"></header><body onload='window.history.back();'></body></html>";
			TaskScheduler.instance.scheduleJittered(0, 500, new OpenPathTask2(this, lanladexPath));
		}else{
			html = "<html><header><META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"NO-CACHE\"></header></html>";
			AppLauncher.getInstance().openPath(lanladexPath);
		}

			
		
		return new ProxyConfig("200 OK", "text/html", html);
	}

}
