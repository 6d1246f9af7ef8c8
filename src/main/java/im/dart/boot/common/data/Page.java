/*
 * Groups the paging types. Request carries a page index, a size, a typed parameter and an optional
 * list of Sort entries. Result wraps one page of items with a total count and keeps the
 * originating Request, whose page and size it reads back. Result objects are created only through
 * the static of factory.
 */
package im.dart.boot.common.data;

import java.util.List;
import java.util.function.Consumer;

public class Page {

    public static class Request<T> {
        private int page;
        private int size;
        private T param;
        private List<Sort> sorts;

        /**
         * Does nothing when no sorts were set, so callers need no null check; otherwise the action
         * runs once per Sort, in list order.
         */
        public void forEachSort(Consumer<Sort> action) {
            if (sorts != null) {
                sorts.forEach(action);
            }
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public T getParam() {
            return param;
        }

        public void setParam(T param) {
            this.param = param;
        }

        public void setSorts(List<Sort> sorts) {
            this.sorts = sorts;
        }
    }

    /**
     * Field name and flag are fixed at construction, since there are no setters.
     */
    public static class Sort {
        private final String field;
        private final boolean asc;

        public Sort(String field, boolean asc) {
            this.field = field;
            this.asc = asc;
        }

        public String getField() {
            return field;
        }

        public boolean isAsc() {
            return asc;
        }
    }

    public static class Result<T> {
        private final List<T> list;
        private final long total;
        /**
         * The request is held by reference rather than copying its page and size, so Result's
         * getPage and getSize reflect the request's current values.
         */
        private final Request<T> request;

        private Result(List<T> list, long total, Request<T> request) {
            this.list = list;
            this.total = total;
            this.request = request;
        }

        /**
         * The constructor is private, so this is the only way to build a Result; total is stored
         * as given and is not checked against list.size().
         */
        public static <T> Result<T> of(List<T> list, long total, Request<T> request) {
            return new Result<>(list, total, request);
        }

        public List<T> getList() {
            return list;
        }

        public long getTotal() {
            return total;
        }

        /**
         * Delegates to the stored request, so a Result built with a null request throws here and
         * in getSize.
         */
        public int getPage() {
            return request.getPage();
        }

        public int getSize() {
            return request.getSize();
        }
    }
}
