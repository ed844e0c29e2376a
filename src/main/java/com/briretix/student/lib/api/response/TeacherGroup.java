/*
 * Declares an empty Serializable type with no fields or methods of its own.
 */
package com.briretix.student.lib.api.response;

import java.io.Serializable;

public class TeacherGroup implements Serializable {
}
