// Stand-in for the management server: /goform/job_scheduler (scheduled jobs and their logs).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Jobs and logs in ConfigCenterStore (jobs that are due run before get_all, get and log_download
 * answer). Actions (GET or form POST):
 *
 * get_all               <Job><ID/><Name/><Descr/><Action/><Frequency/><Start_Time/><Device_List/><Last_Run/></Job> per job.
 * get&id=               the same for one job; "fail" when it is not there.
 * add / set&id=         name, descr, job_action (0..2), frequency (0..3), start_time (yyyy-MM-dd HH:mm),
 *                       device_list (ids each followed by ','; every id a device; needed unless
 *                       job_action is 2): "ok", else "fail". A changed job runs again from its start time.
 * delete&id=            removes the job and its log.
 * log_download&id=      the job's log as text; "fail" (an html page) when the job is not there.
 */
public class JobSchedulerHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        ConfigCenterStore s = ConfigCenterStore.of(state);
        String reply;
        synchronized (state) {
            s.runDueJobs(state);
            Map<String, String> job = s.jobs.find("ID", req.param("id", "").trim());
            switch (req.action()) {
                case "get_all": {
                    StringBuilder sb = new StringBuilder("<Jobs>");
                    for (Map<String, String> j : s.jobs.rows()) {
                        Xml.record(sb, "Job", j);
                    }
                    reply = sb.append("</Jobs>").toString();
                    break;
                }
                case "get":
                    reply = job == null ? null : Xml.record(new StringBuilder(), "Job", job).toString();
                    break;
                case "add":
                case "set": {
                    boolean add = req.action().equals("add");
                    if ((!add && job == null) || !valid(req, state)) {
                        reply = null;
                        break;
                    }
                    if (add) {
                        job = s.jobs.add();
                        job.put("ID", Integer.toString(s.jobs.nextId("ID")));
                    }
                    job.put("Name", req.param("name").trim());
                    job.put("Descr", req.param("descr", ""));
                    job.put("Action", req.param("job_action").trim());
                    job.put("Frequency", req.param("frequency").trim());
                    job.put("Start_Time", req.param("start_time").trim());
                    job.put("Device_List", job.get("Action").equals("2") ? "" : req.param("device_list", ""));
                    job.put("Last_Run", "");
                    s.log(job.get("ID"), (add ? "Job added by " : "Job changed by ") + req.user());
                    reply = "ok";
                    break;
                }
                case "delete":
                    if (job == null) {
                        reply = null;
                    } else {
                        s.jobs.rows().remove(job);
                        s.jobLogs.rows().removeAll(s.jobLogs.select("ID", job.get("ID")));
                        reply = "ok";
                    }
                    break;
                case "log_download":
                    if (job == null) {
                        reply = null;
                    } else {
                        req.replyRaw(s.logText(job).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
                        return;
                    }
                    break;
                default:
                    req.unknown();
                    return;
            }
        }
        if (reply == null) {
            req.fail();
        } else {
            req.reply(reply);
        }
    }

    private static boolean valid(CgiRequest req, ServerState state) {
        if (req.param("name", "").trim().isEmpty()
                || !req.param("job_action", "").trim().matches("[012]")
                || !req.param("frequency", "").trim().matches("[0-3]")) {
            return false;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(ConfigCenterStore.TIME);
            f.setLenient(false);
            f.parse(req.param("start_time", "").trim());
        } catch (ParseException e) {
            return false;
        }
        if (req.param("job_action").trim().equals("2")) {
            return true;
        }
        int count = 0;
        for (String id : req.param("device_list", "").split(",")) {
            if (id.isBlank()) {
                continue;
            }
            if (state.devices.find("Device_Id", id.trim()) == null) {
                return false;
            }
            count++;
        }
        return count > 0;
    }
}
