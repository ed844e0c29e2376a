/*
 * An empty class with no fields or methods, so it carries no data.
 */
package cn.briretix.api.resp;

public class MeetingConfig {
}
