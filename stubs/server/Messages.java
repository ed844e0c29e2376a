// Part of the backend stand-in (see StandInServer): the messages that the app's DataService sends
// and reads (yxt/servlet/msg/...): a teacher's message to its classes reaches each student's
// inbox; and the counts of what is new for a user.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Accounts.answer;
import static server.Accounts.user;

class Messages {
    static class Message {
        long id;
        String content;
        String name;
        long time;
        transient Set<Integer> inboxes = new HashSet<>();
    }

    static class Body {
        int type;
        int[] groupIds;
        String content;
        String name;
        long maxId;
        int count;
        long id;
    }

    private final Store store;
    final List<Message> messages = new ArrayList<>();
    /** The id of the newest message each user has fetched. */
    private final Map<Integer, Long> fetched = new HashMap<>();
    /** The students' exam results (seed.json's, which no endpoint changes). */
    private final Exams.Data exams = Accounts.seed(Exams.Data.class);

    Messages(Store store) {
        this.store = store;
    }

    /** POST yxt/servlet/msg/sendMessage {type, groupIds, content, name}: to every student of the teacher's classes named. */
    Object sendMessage(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        Body body = request.body(Body.class);
        if (body.content == null || body.content.trim().isEmpty() || body.groupIds == null)
            return answer(1);
        Message message = new Message();
        for (int groupId : body.groupIds)
            for (Store.Group group : store.groups)
                if (group.id == groupId && group.teacherId == teacher.id)
                    message.inboxes.addAll(group.studentIds);
        if (message.inboxes.isEmpty())
            return answer(1);
        message.id = messages.size() + 1;
        message.content = body.content;
        message.name = body.name;
        message.time = System.currentTimeMillis();
        messages.add(message);
        return answer(0);
    }

    /** The user's inbox, newest first. */
    private List<Message> inbox(Store.User user) {
        List<Message> inbox = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--)
            if (messages.get(i).inboxes.contains(user.id))
                inbox.add(messages.get(i));
        return inbox;
    }

    /** POST yxt/servlet/msg/getInBoxMessageIncByMaxId {maxId, count}: the inbox above maxId, newest first, at most |count|. */
    Object getInbox(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        Body body = request.body(Body.class);
        List<Message> found = new ArrayList<>();
        for (Message message : inbox(user))
            if (message.id > body.maxId && found.size() < Math.abs(body.count))
                found.add(message);
        if (!found.isEmpty())
            fetched.merge(user.id, found.get(0).id, Math::max);
        return answer(found);
    }

    /** POST yxt/servlet/msg/delInBoxMessage {id}: takes the message out of the user's inbox. */
    Object delInbox(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        long id = request.body(Body.class).id;
        for (Message message : messages)
            if (message.id == id && message.inboxes.remove(user.id))
                return answer(0);
        return answer(1);
    }

    /**
     * POST yxt/servlet/user/getUpdateNums: what is new for the user. NewInBox counts the messages
     * it has not fetched yet; NewZY, NewQa and NewTextNum the homework, answers and live texts of
     * its classes it has not opened; NewExam the exams published to it that it has not answered.
     */
    Object getUpdateNums(StandInServer.Request request) throws StandInServer.Failure {
        Store.User user = user(store, request);
        long seen = fetched.getOrDefault(user.id, 0L);
        int newInBox = 0;
        for (Message message : inbox(user))
            if (message.id > seen)
                newInBox++;
        Map<String, Integer> obj = new LinkedHashMap<>();
        int newExam = 0;
        for (Exams.Result result : exams.examResults)
            if (result.userId == user.id && result.status == Exams.NOT_ANSWERED)
                newExam++;
        obj.put("NewZY", store.unopened(user, 0, "zy"));
        obj.put("NewInBox", newInBox);
        obj.put("NewQa", store.unopened(user, 0, "qa"));
        obj.put("NewExam", newExam);
        obj.put("NewTextNum", store.unopened(user, 0, "text"));
        return answer(obj);
    }
}
