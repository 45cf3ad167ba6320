package com.lanladex.standin;

import com.lanladex.obfuscated.AbstractReportWrapper;
import com.lanladex.obfuscated.ActionResult;
import com.lanladex.obfuscated.ElementMetadataMessage;
import com.lanladex.obfuscated.MessageFactory4;
import com.lanladex.obfuscated.ReportSetMessage;
import com.lanladex.obfuscated.ReportState;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the client's servers (not the real service): the MONITORING server, which takes
 * the client's reports, logs them and keeps their titles. Requests are read with MessageFactory4,
 * the client's factory for this server type: a report (0: feedback, an error report, as
 * ErrorReportSender sends them) is acknowledged (1), a list of usage records (2, Analytics) too (3).
 */
public class MonitoringServer implements ServerHandler {

	private static final Logger log = LoggerFactory.getLogger(MonitoringServer.class);

	public TaggedRecord2 decode(ByteBuffer body) {
		return MessageFactory4.fromBuffer(body);
	}

	public void handle(Exchange exchange) throws Exception {
		TaggedRecord2 request = exchange.getRequest();
		if (request instanceof AbstractReportWrapper) {
			Object report = ((AbstractReportWrapper) request).getReportData();
			if (report instanceof ElementMetadataMessage) {
				ElementMetadataMessage text = (ElementMetadataMessage) report;
				exchange.getState().addReport(text.getTitle());
				log.info("MONITORING report '{}':\n{}", text.getTitle(), text.getDescription());
			} else {
				log.info("MONITORING report {}", report);
			}
			exchange.reply(new ReportState());
		} else if (request instanceof ReportSetMessage) {
			log.info("MONITORING usage records {}", ((ReportSetMessage) request).getReport().getChildren());
			exchange.reply(new ActionResult());
		} else {
			exchange.fail(new SerializableException("The stand-in's MONITORING server does not take message " + request.getType()));
		}
	}
}
