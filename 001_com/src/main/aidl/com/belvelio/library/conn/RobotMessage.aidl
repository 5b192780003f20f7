package com.belvelio.library.conn;

parcelable RobotMessage;
