// Part of the backend stand-in (see StandInServer): a class's exam statistics
// (question/exam/yxt/groupExamDetail), from the students' exam results that seed.json holds
// ("examResults").
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Accounts.user;

class Exams {
    static final int PAGE = 20;
    static final int NOT_ANSWERED = 10;

    /** One student's result of an exam published to a class (publishId: the app's ExamList._id); status 10 not answered, 20 waiting for check, 30 checked. */
    static class Result {
        String _id;
        String publishId;
        int groupId;
        int userId;
        int status;
    }

    static class Data {
        List<Result> examResults = new ArrayList<>();
    }

    static class Body {
        String _id;
        int groupId;
        int status;
        int page;
    }

    private final Store store;
    private final Data data = Accounts.seed(Data.class);

    Exams(Store store) {
        this.store = store;
    }

    /** POST question/exam/yxt/groupExamDetail {_id, groupId, status (0 all), page}: a page of the results, to the class's teacher. */
    Object groupExamDetail(StandInServer.Request request) throws StandInServer.Failure {
        Store.User teacher = user(store, request);
        Body body = request.body(Body.class);
        boolean own = false;
        for (Store.Group group : store.groups)
            own |= group.id == body.groupId && group.teacherId == teacher.id;
        if (!own)
            throw new StandInServer.Failure(1, "no such class");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Result result : data.examResults)
            if (result.publishId.equals(body._id) && result.groupId == body.groupId && (body.status == 0 || result.status == body.status))
                for (Store.User student : store.users)
                    if (student.id == result.userId)
                        found.add(Map.of("_id", result._id, "userName", student.name, "status", result.status));
        int from = Math.min(body.page * PAGE, found.size());
        return Map.of("code", 0, "total", found.size(), "res", found.subList(from, Math.min(from + PAGE, found.size())));
    }
}
